/*
 * Owns one native handle that turns an encoded photo into an aligned image, a template and
 * compressed data in a single call. The constructor builds the handle from the config,
 * processImage checks the state and input before passing the bytes to native code, and close frees
 * the handle. Close it exactly once, because a second close throws.
 */
package com.bridalor.passportizer;

public class OneShotProcessor implements IOneShotProcessor {

	/// native handle
	private long mNativeHandle;
	
	/**
	 * Loads the JNI library when the class loads, before any native method here can run.
	 */
	static 
	{
		System.loadLibrary("passportizer_jni");
	}
	
	/**
	 * Constructor
	 * @param config -- configuration
	 * @throws PassportizerException
	 */
	public OneShotProcessor(OneShotProcessorConfig config) throws PassportizerException {
		try	{
			if (config == null)
				throw new IllegalArgumentException("config == null");
			// Logging is always on for the native processor, and no config field changes it.
			int tLogEnable = 1;
			mNativeHandle = createOneShotProcessor(config.detectorVersion, config.detectorConfidence, 
					config.compressorVersion, config.compressionLevel, config.builderVersion, tLogEnable, config.computeDevice);
		} catch (IllegalArgumentException ex)	{
			throw new PassportizerException("illegal argument", ex);
		} catch (FaceSDKException ex)	{
			throw new PassportizerException("createAligner failed", ex);
		}
	}
	
	/**
	 * Release the native object
	 */
	@Override
	public void close() throws Exception {
		if (mNativeHandle == 0)
			throw new Exception("the object has been closed");
		freeOneShotProcessor(mNativeHandle);
		// Zeroing marks the handle as freed, so a later processImage or close fails instead of
		// reusing it.
		mNativeHandle = 0;
	}

	/**
	 * Process a passport-like photo
	 * @return -- the result
	 */
	@Override
	public OneShotResult processImage(byte[] image) throws PassportizerException {
		try {
			if (mNativeHandle == 0)
				throw new IllegalStateException("the object has been closed");
			if (image == null)
				throw new IllegalArgumentException("image == null");
			if (image.length == 0)
				throw new IllegalArgumentException("image.length == 0");
			return processImage(mNativeHandle, image);
		} catch (IllegalArgumentException ex)	{
			throw new PassportizerException("illegal argument", ex);
		} catch (FaceSDKException ex)	{
			throw new PassportizerException("compressImage failed", ex);
		}
	}
	
	native long createOneShotProcessor(int detectorVersion, float detectorConfidence, int compressorVersion, int compressionLevel, 
			int builderVersion, int logEnable, int computeDevice) throws FaceSDKException;
	native void freeOneShotProcessor(long handle);
	native OneShotResult processImage(long handle, byte[] image) throws FaceSDKException;
}
