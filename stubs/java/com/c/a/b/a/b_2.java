// Stand-in for an image loader's failure kinds (written name com.c.a.b.a.b_2).
package com.c.a.b.a;

public enum b_2 {
    /** The image could not be downloaded (no connection, HTTP error, broken stream). */
    IO_ERROR,
    /** The downloaded bytes are not an image. */
    DECODING_ERROR,
    /** The image did not fit in memory. */
    OUT_OF_MEMORY,
    /** Any other failure. */
    UNKNOWN
}
