package com.bridalor.passportizer;

/**
 * Package-private, so outside this package it is reached only through PassportizerFactory as an
 * IAligner. Each instance owns one native handle until close.
 */
class Aligner implements IAligner, AutoCloseable {

	/**
	 * Every class here loads the same library. Later loads in the same class loader are ignored,
	 * so it does not matter which class is used first.
	 */
	static 
	{
		System.loadLibrary("passportizer_jni");
	}
	
	/// aligner's native handle
	private long mNativeHandle;
	
	/**
	 * Construct an object
	 * @param config -- configuration
	 * @throws PassportizerException --if an error occurs. For example, the passed config argument is illegal.
	 */
	public Aligner(AlignerConfig config) throws PassportizerException {
		try	{
			if (config == null)
				throw new IllegalArgumentException("config == null");
			// Logging is always on, because the config has no field to turn it off.
			int tLogEnable = 1;
			mNativeHandle = createAligner(config.detectorVersion, config.detectorConfidence, tLogEnable, config.computeDevice);
		} catch (IllegalArgumentException ex)	{
			throw new PassportizerException("illegal argument", ex);
		} catch (FaceSDKException ex)	{
			throw new PassportizerException("createAligner failed", ex);
		}
	}

	/**
	 * Align the passport-like photo
	 * @param image -- a passport-like photo in BMP/JPEG/JPEG2000
	 * @return result
	 * @throws PassportizerException --if an error occurs. For example, the passed image is not BMP/JPEG/JPEG2000. Or the image 
	 * contains no face or multi-faces.
	 */
	@Override
	public AlignResult alignImage(byte[] image) throws PassportizerException {
		try {
			// A zero handle marks a closed object, so it is never passed to native code.
			if (mNativeHandle == 0)
				throw new IllegalStateException("object has been closed");
			if (image == null)
				throw new IllegalArgumentException("image == null");
			// Empty input is rejected here before any native call.
			if (image.length == 0)
				throw new IllegalArgumentException("image.length == 0");

			return alignImage(mNativeHandle, image);
		} catch (IllegalStateException ex)	{
			throw new PassportizerException("illegal state", ex);
		} catch (IllegalArgumentException ex)	{
			throw new PassportizerException("illegal argument", ex);
		} catch (FaceSDKException ex)	{
			throw new PassportizerException("alignImages failed", ex);
		}
	}
	
	@Override
	public void close() throws Exception {
		if (mNativeHandle == 0)
			throw new Exception("the object has been closed");
		// Free the handle first, then zero it, so a second close throws instead of freeing the
		// handle twice.
		freeAligner(mNativeHandle);
		mNativeHandle = 0;
	}
	
	/**
	 * JNI binds these methods by package, class and method name, so renaming any of them breaks
	 * the link to the library.
	 */
	native long createAligner(int detectorVersion, float detectorConfidence, int logEnable, int computeDevice) throws FaceSDKException;
	native AlignResult alignImage(long handle, byte[] image) throws FaceSDKException;
	native void freeAligner(long handle);

}
