package com.bridalor.passportizer;

/**
 * Must equal the compressorVersion that produced the data being decompressed.
 */
public class DecompressorConfig {
	/**
	 * version of decompressor. It must be the same with compressor
	 */
	public int decompressorVersion;
}
