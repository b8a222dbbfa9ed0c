package com.veltevio.sdk.access;

/**
 * The game's observer, handed through to the API's login and reLogin as it was given.
 */
public interface IGPUserObsv {
}
