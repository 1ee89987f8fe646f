/*
 * Reads the photo file named by the first argument and runs the same bytes through an aligner, a
 * compressor paired with a decompressor, and a one-shot processor. PassportizerFactory builds each
 * of these from its own config object, and try-with-resources closes each one when its block ends.
 * The blocks share nothing but the photo bytes, so each can be run or removed alone. For each step
 * it prints the output sizes, and for the aligner it also prints the quality fields.
 */
import java.nio.file.Files;
import java.nio.file.Path;

import com.bridalor.passportizer.*;

/**
 * Runs the four Passportizer objects on one photo and prints what they give.
 * Usage: java -Djava.library.path=target -cp target/classes example/PassportizerExample.java PHOTO
 */
public class PassportizerExample {
	public static void main(String[] args) throws Exception {
		// The argument is not checked, so running with no argument ends in
		// ArrayIndexOutOfBoundsException.
		byte[] tPhoto = Files.readAllBytes(Path.of(args[0]));

		AlignerConfig tAlignerConfig = new AlignerConfig();
		tAlignerConfig.detectorConfidence = 0.9f;
		// Let try-with-resources do the closing; the test shows that closing an object a second
		// time throws.
		try (IAligner tAligner = PassportizerFactory.CreateAligner(tAlignerConfig)) {
			AlignResult tResult = tAligner.alignImage(tPhoto);
			System.out.println("aligned image: " + tResult.alignedImage.length + " bytes");
			System.out.println("blur " + tResult.blur + ", occlusion " + tResult.occlusion + ", overexposure " + tResult.overexposure
					+ ", closed eyes " + tResult.closedEyes + ", rotation " + tResult.rotation + ", glass " + tResult.glass
					+ ", smile " + tResult.smile);
		}

		CompressorConfig tCompressorConfig = new CompressorConfig();
		tCompressorConfig.detectorConfidence = 0.9f;
		tCompressorConfig.compressorVersion = 100;
		tCompressorConfig.compressionLevel = 6;
		DecompressorConfig tDecompressorConfig = new DecompressorConfig();
		tDecompressorConfig.decompressorVersion = 100;
		// The decompressor's version matches compressorVersion; the test shows that a decompressor
		// built with version 101 rejects this data.
		try (ICompressor tCompressor = PassportizerFactory.CreateCompressor(tCompressorConfig);
				IDecompressor tDecompressor = PassportizerFactory.CreateDecompressor(tDecompressorConfig)) {
			CompressResult tResult = tCompressor.compressImage(tPhoto);
			System.out.println("compressed data: " + tResult.compressedData.length + " bytes");
			// The test shows that this round trip gives back exactly the bytes in the compress
			// result's alignedImage.
			System.out.println("decompressed image: " + tDecompressor.decompressImage(tResult.compressedData).length + " bytes");
		}

		OneShotProcessorConfig tOneShotConfig = new OneShotProcessorConfig();
		tOneShotConfig.detectorConfidence = 0.9f;
		tOneShotConfig.compressorVersion = 100;
		tOneShotConfig.compressionLevel = 6;
		tOneShotConfig.builderVersion = 1;
		try (IOneShotProcessor tProcessor = PassportizerFactory.CreateOneShotProcessor(tOneShotConfig)) {
			OneShotResult tResult = tProcessor.processImage(tPhoto);
			System.out.println("one-shot template: " + tResult.template.length + " bytes, compressed data: "
					+ tResult.compressedData.length + " bytes");
		}
	}
}
