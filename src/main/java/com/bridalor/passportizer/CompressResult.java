/*
 * Pairs the compressed bytes with the aligned image from native compression.
 */
package com.bridalor.passportizer;

public class CompressResult {
	public byte[] compressedData;
	public byte[] alignedImage;
}
