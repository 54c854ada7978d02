/*
 * Checked exception with only a message, declared by the decoder interfaces.
 */
package com.evvitor.aibaopos.paysdk.hltx.codec;

public class DecoderException extends Exception {

    private static final long serialVersionUID = -8524444543640582985L;

    public DecoderException(String msg) {
        super(msg);
    }
}
