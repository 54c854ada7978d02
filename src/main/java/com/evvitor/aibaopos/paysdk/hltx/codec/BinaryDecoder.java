/*
 * Decodes one byte array into another, throwing DecoderException on failure.
 */
package com.evvitor.aibaopos.paysdk.hltx.codec;

public interface BinaryDecoder extends Decoder {
	byte[] decode(byte[] source) throws DecoderException;
}
