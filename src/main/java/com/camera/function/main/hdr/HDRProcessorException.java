/*
 * Carries one of two integer codes, and the message is chosen from the code.
 */
package com.camera.function.main.hdr;

/** Why HDRProcessor refused its input: INVALID_N_IMAGES or UNEQUAL_SIZES. */
public class HDRProcessorException extends Exception {
    public static final int INVALID_N_IMAGES = 0;
    public static final int UNEQUAL_SIZES = 1;

    private final int code;

    public HDRProcessorException(int code) {
        // Any code other than UNEQUAL_SIZES gets the image-count message.
        super(code == UNEQUAL_SIZES ? "images differ in size" : "need at least two images");
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
