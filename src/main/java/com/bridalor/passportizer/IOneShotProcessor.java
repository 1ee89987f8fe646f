/*
 * A closable contract whose single call returns the aligned image, template and compressed data.
 */
package com.bridalor.passportizer;

/**
 * Interface of {@link OneShotProcessor}
 *
 */
public interface IOneShotProcessor extends AutoCloseable {
	public OneShotResult processImage(byte[] image) throws PassportizerException;
}
