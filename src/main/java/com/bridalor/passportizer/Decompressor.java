package com.bridalor.passportizer;

/**
 * Each instance owns one native handle and must be closed to free it. Closing it twice throws.
 */
public class Decompressor implements IDecompressor {
	static 
	{
		System.loadLibrary("passportizer_jni");
	}

	/// decompressor's native handle
	private long mNativeHandle;
	
	/**
	 * Construct an object
	 * @param config -- configuration
	 * @throws PassportizerException --if an error occurs. For example, the passed config argument is illegal.
	 */
	public Decompressor(DecompressorConfig config) throws PassportizerException {
		try {
			if (config == null)
				throw new IllegalArgumentException("config == null");
			// Only the version is passed here. This class takes no log flag, detector setting or
			// compute device.
			mNativeHandle = createDecompressor(config.decompressorVersion);
		} catch (IllegalArgumentException ex)	{
			throw new PassportizerException("illegal argument", ex);
		} catch (FaceSDKException ex)	{
			throw new PassportizerException("createDecompressor failed", ex);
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
		freeDecompressor(mNativeHandle);
		mNativeHandle = 0;		
	}

	/**
	 * Decompress the data and return an image
	 * @param compressedData -- the data returned from Compressor.compressImage()
	 * @return -- decompressed image
	 * @throws PassportizerException -- usually the passed compressedData is corrupted.
	 */
	@Override
	public byte[] decompressImage(byte[] compressedData)
			throws PassportizerException {
		try {
			// A zero handle marks a closed object, so it is never passed to native code.
			if (mNativeHandle == 0)
				throw new IllegalStateException("the object has been closed");
			if (compressedData == null)
				throw new IllegalArgumentException("compressedData == null");
			// Empty data is rejected here before any native call.
			if (compressedData.length == 0)
				throw new IllegalArgumentException("compressedData.length == 0");
			
			return decompressImage(mNativeHandle, compressedData);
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
	native long createDecompressor(int decompressorVersion) throws FaceSDKException;
	native void freeDecompressor(long handle);
	native byte[] decompressImage(long handle, byte[] compressedData) throws FaceSDKException;
}
