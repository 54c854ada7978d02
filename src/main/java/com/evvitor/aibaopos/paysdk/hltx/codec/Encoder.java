/*
 * Generic encoding of any object to any object, failing with EncoderException.
 */
package com.evvitor.aibaopos.paysdk.hltx.codec;

public interface Encoder {
	Object encode(Object source) throws EncoderException;
}
