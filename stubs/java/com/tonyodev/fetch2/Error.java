/* Stand-in for Fetch's error kinds (not served here): the ways the Fetch stand-in's downloads
 * fail. */
package com.tonyodev.fetch2;

public enum Error {
    /** The request has no usable http(s) URL or no file path. */
    INVALID_REQUEST,
    /** The server answered with a status outside 2xx. */
    REQUEST_NOT_SUCCESSFUL,
    /** The response had no body. */
    EMPTY_RESPONSE_BODY,
    /** Connecting, reading or writing the file failed. */
    UNKNOWN_IO_ERROR
}
