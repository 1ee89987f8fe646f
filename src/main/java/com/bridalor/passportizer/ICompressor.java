package com.bridalor.passportizer;

/**
 * The interface of {@link Compressor}
 *
 */
public interface ICompressor extends AutoCloseable {
	/**
	 * Compress a passport-like photo
	 * @param image - BMP format image
	 * @return compressed data with info
	 * @throws PassportizerException
	 */
	public CompressResult compressImage(byte[] image) throws PassportizerException;
}
