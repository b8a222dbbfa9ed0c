package com.veltevio.sdk.access;

/**
 * The game's observer, handed through to the API's exit as it was given.
 */
public interface IGPExitObsv {
}
