/*
 * Encodes one byte array into another, throwing EncoderException on failure.
 */
package com.evvitor.aibaopos.paysdk.hltx.codec;

public interface BinaryEncoder extends Encoder {
	byte[] encode(byte[] source) throws EncoderException;
}
