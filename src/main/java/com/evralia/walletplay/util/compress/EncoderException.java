/*
 * Checked exception that declares no constructors, so it carries no message or cause.
 */
package com.evralia.walletplay.util.compress;

public class EncoderException extends Exception {
    private static final long serialVersionUID = 1L;
}
