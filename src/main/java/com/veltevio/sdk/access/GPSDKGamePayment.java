package com.veltevio.sdk.access;

/**
 * The game's payment, handed through to the API's buy as it was given.
 */
public class GPSDKGamePayment {
}
