/*
 * Checked exception with only a message, declared by the encoder interfaces.
 */
package com.evvitor.aibaopos.paysdk.hltx.codec;

public class EncoderException extends Exception {

    private static final long serialVersionUID = 639276068312354225L;

    public EncoderException(String msg) {
        super(msg);
    }
}
