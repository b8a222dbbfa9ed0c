package com.gata.android.gatasdkbase;

/**
 * Stand-in for the analytics SDK's (GATA) constants: the region the SDK reports to.
 */
public class GATAConstant {

	public enum GATACountry {
		GATA_CHINA
	}
}
