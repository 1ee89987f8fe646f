/*
 * A plain holder for the three byte arrays that native processImage returns together.
 */
package com.bridalor.passportizer;

public class OneShotResult {
	public byte[] alignedImage;
	public byte[] template;
	public byte[] compressedData;
}
