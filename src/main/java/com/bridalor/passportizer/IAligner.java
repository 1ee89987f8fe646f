package com.bridalor.passportizer;

/**
 * The interface of {@link Aligner}
 *
 */
public interface IAligner extends AutoCloseable {
	/**
	 * Align a passport-like photo
	 * @param image - data + packed BMP/JPEG/JPEG2k
	 * @return result
	 * @throws PassportizerException
	 */
	public AlignResult alignImage(byte[] image) throws PassportizerException;
}
