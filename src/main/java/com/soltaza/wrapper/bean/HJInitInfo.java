/*
 * Holds the SDK settings read from the manifest: the app id, the two keys, the server base address
 * and the package version code. The request threads append paths such as "/order.php" to the
 * server address. It is a plain mutable holder with no checks, and unset strings stay null.
 */
package com.soltaza.wrapper.bean;

/**
 * SDK的配置：由HJInitUtil从manifest的meta-data读出。
 */
public class HJInitInfo {
	private String appId;
	private String appKey;
	private String hjPublicKey;
	/** HJ服务器地址，如 https://login.sdk.example */
	private String hjServer;
	/** 本包的版本号，检查更新时用 */
	private int versionCode;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getHjPublicKey() {
		return hjPublicKey;
	}

	public void setHjPublicKey(String hjPublicKey) {
		this.hjPublicKey = hjPublicKey;
	}

	public String getHjServer() {
		return hjServer;
	}

	public void setHjServer(String hjServer) {
		this.hjServer = hjServer;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
}
