package com.evralia.walletplay.util.compress;

/**
 * Thrown when there is a failure condition during the decoding process.
 */
public class DecoderException extends Exception {

    /**
     * A fixed serial version keeps serialized instances compatible across builds.
     */
    private static final long serialVersionUID = 1L;
}
