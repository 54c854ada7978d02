/*
 * Generic decoding of any object to any object, failing with DecoderException.
 */
package com.evvitor.aibaopos.paysdk.hltx.codec;

public interface Decoder {
	Object decode(Object source) throws DecoderException;
}
