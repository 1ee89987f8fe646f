package com.bridalor.passportizer;

/**
 * Each instance owns one native handle and must be closed to free it. Closing it twice throws.
 */
public class Compressor implements ICompressor {
	static 
	{
		System.loadLibrary("passportizer_jni");
	}

	/// compressor's native handle
	private long mNativeHandle;
	
	/**
	 * Construct an object
	 * @param config -- configuration
	 * @throws PassportizerException --if an error occurs. For example, the passed config argument is illegal.
	 */
	public Compressor(CompressorConfig config) throws PassportizerException {
		try {
			if (config == null)
				throw new IllegalArgumentException("config == null");
			// Logging is always on, because the config has no field to turn it off.
			int tLogEnable = 1;
			// The argument order differs from the order of the config fields: compressorVersion
			// comes before compressionLevel.
			mNativeHandle = createCompressor(config.detectorVersion, config.detectorConfidence, 
					config.compressorVersion, config.compressionLevel, tLogEnable, config.computeDevice);
		} catch (IllegalArgumentException ex)	{
			throw new PassportizerException("illegal argument", ex);
		} catch (FaceSDKException ex)	{
			throw new PassportizerException("createCompressor failed", ex);
		}
	}
	
	/**
	 * Close the object
	 */
	@Override
	public void close() throws Exception {
		if (mNativeHandle == 0)
			throw new Exception("the object has been closed");
		// Free the handle first, then zero it, so a second close throws instead of freeing the
		// handle twice.
		freeCompressor(mNativeHandle);
		mNativeHandle = 0;
	}

	/**
	 * Compress the image and return the aligned image as well.
	 * @param image
	 * @return the result
	 * @throws PassportizerException --if an error occurs. For example, the passed image is not BMP/JPEG/JPEG2000. Or the image 
	 * contains no face or multi-faces.
	 */
	@Override
	public CompressResult compressImage(byte[] image) throws PassportizerException {
		try {
			// A zero handle marks a closed object, so it is never passed to native code.
			if (mNativeHandle == 0)
				throw new IllegalStateException("the object has been closed");
			if (image == null)
				throw new IllegalArgumentException("image == null");
			// Empty input is rejected here before any native call.
			if (image.length == 0)
				throw new IllegalArgumentException("image.length == 0");

			return compressImage(mNativeHandle, image);
		} catch (IllegalArgumentException ex)	{
			throw new PassportizerException("illegal argument", ex);
		} catch (FaceSDKException ex)	{
			throw new PassportizerException("compressImage failed", ex);
		}
	}

	/**
	 * JNI binds these methods by package, class and method name, so renaming any of them breaks
	 * the link to the library.
	 */
	native long createCompressor(int detectorVersion, float detectorConfidence, int compressorVersion, int compressionLevel, int logEnable, int computeDevice) throws FaceSDKException;
	native CompressResult compressImage(long handle, byte[] image) throws FaceSDKException;
	native void freeCompressor(long handle);
}
