package com.bridalor.passportizer;

/**
 * No field is checked here. compressorVersion must equal the decompressorVersion used later to
 * read compressedData.
 */
public class CompressorConfig {
	/**
	 * version of face detector 
	 */
	public int detectorVersion;
	/**
	 * confidence of face detector. usually set 0.9-0.99.
	 * <li>larger value: eliminate more false positive but may leave more FNs.
	 * <li>smaller value: find more faces but include more FPs.
	 */
	public float detectorConfidence;
	/**
	 * compression level
	 */
	public int compressionLevel;
	/**
	 * version of compressor. It must be the same with decompressor
	 */
	public int compressorVersion;
	
	/**
	 * ID of compute device
	 * <li>0:CPU device
	 * <li>1:OpenGL device
	 * <li>2:Vulkan device
	 */
	public int computeDevice;
}
