/*
 * Static factories that hide the concrete classes behind their interfaces. Each one only runs the
 * matching constructor, so its null check, native setup and any PassportizerException pass
 * straight to the caller.
 */
package com.bridalor.passportizer;

public class PassportizerFactory {
	public static IAligner CreateAligner(AlignerConfig config) throws PassportizerException {
		return new Aligner(config);
	}
	
	public static ICompressor CreateCompressor(CompressorConfig config) throws PassportizerException {
		return new Compressor(config);
	}
	
	public static IDecompressor CreateDecompressor(DecompressorConfig config) throws PassportizerException {
		return new Decompressor(config);
	}
	
	public static IOneShotProcessor CreateOneShotProcessor(OneShotProcessorConfig config) throws PassportizerException {
		return new OneShotProcessor(config);
	}
}
