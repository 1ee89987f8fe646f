package com.bridalor.passportizer;

/**
 * Interface of {@link Decompressor}
 *
 */
public interface IDecompressor extends AutoCloseable {
	/**
	 * Decompress the compressed data
	 * @param compressedData -- data returned from Compressor.compressImage()
	 * @return decompressed image data
	 * @throws PassportizerException
	 */
	public byte[] decompressImage(byte[] compressedData) throws PassportizerException;
}
