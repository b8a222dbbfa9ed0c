package com.veltevio.sdk.access;

/**
 * The game's observer, handed through to the API's buy as it was given.
 */
public interface IGPPayObsv {
}
