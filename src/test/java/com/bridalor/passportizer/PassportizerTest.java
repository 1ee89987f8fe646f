/*
 * Tests the four factory-made objects against small synthetic images. The photo helper encodes one
 * fixed gradient in the requested format, and the config helpers fill in settings. assertFails
 * checks that every failure reaches the caller as a PassportizerException whose cause has the
 * expected type. The tests cover success paths, the lossless round trip from compression back to
 * the aligned image, closing twice, bad input, corrupted data, mismatched versions, null configs
 * and use after close.
 */
package com.bridalor.passportizer;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class PassportizerTest {

	/**
	 * Builds a 32x40 gradient: red is x*8, green is y*6 and blue is 128; for example, pixel (3,5)
	 * gives 0x181E80. Each channel stays below 256, so the channels never overlap when OR-ed
	 * together.
	 */
	private static byte[] photo(String format) throws IOException {
		BufferedImage tImage = new BufferedImage(32, 40, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 40; y++)
			for (int x = 0; x < 32; x++)
				tImage.setRGB(x, y, x * 8 << 16 | y * 6 << 8 | 128);
		ByteArrayOutputStream tOut = new ByteArrayOutputStream();
		// ImageIO.write returns false when no writer exists for the format; asserting on it makes
		// the test fail instead of passing an empty array on.
		assertTrue(ImageIO.write(tImage, format, tOut));
		return tOut.toByteArray();
	}

	private static AlignerConfig alignerConfig(float detectorConfidence) {
		AlignerConfig tConfig = new AlignerConfig();
		tConfig.detectorConfidence = detectorConfidence;
		return tConfig;
	}

	private static CompressorConfig compressorConfig() {
		CompressorConfig tConfig = new CompressorConfig();
		tConfig.detectorConfidence = 0.9f;
		tConfig.compressorVersion = 100;
		tConfig.compressionLevel = 6;
		return tConfig;
	}

	private static DecompressorConfig decompressorConfig(int decompressorVersion) {
		DecompressorConfig tConfig = new DecompressorConfig();
		tConfig.decompressorVersion = decompressorVersion;
		return tConfig;
	}

	private static OneShotProcessorConfig oneShotConfig() {
		OneShotProcessorConfig tConfig = new OneShotProcessorConfig();
		tConfig.detectorConfidence = 0.9f;
		tConfig.compressorVersion = 100;
		// This config differs from the other helpers in compression level and builder version, but
		// compressorVersion stays 100, so a version-100 decompressor can still read its output.
		tConfig.compressionLevel = 9;
		tConfig.builderVersion = 7;
		return tConfig;
	}

	/**
	 * The cause check uses isInstance, so subclasses also pass; String.valueOf shows the actual
	 * cause, or "null", in the failure message.
	 */
	private static void assertFails(Class<? extends Throwable> cause, ThrowingRunnable call) {
		PassportizerException tException = assertThrows(PassportizerException.class, call);
		assertTrue(String.valueOf(tException.getCause()), cause.isInstance(tException.getCause()));
	}

	@Test
	public void alignsJpeg() throws Exception {
		try (IAligner tAligner = PassportizerFactory.CreateAligner(alignerConfig(0.9f))) {
			AlignResult tResult = tAligner.alignImage(photo("jpg"));
			assertTrue(tResult.alignedImage.length > 0);
		}
	}

	@Test
	public void compressedBmpDecompressesToAlignedImage() throws Exception {
		try (ICompressor tCompressor = PassportizerFactory.CreateCompressor(compressorConfig());
				IDecompressor tDecompressor = PassportizerFactory.CreateDecompressor(decompressorConfig(100))) {
			CompressResult tResult = tCompressor.compressImage(photo("bmp"));
			assertTrue(tResult.compressedData.length > 0);
			// Exact equality means decompression gives back the aligned image byte for byte, not
			// just an image of similar size.
			assertArrayEquals(tResult.alignedImage, tDecompressor.decompressImage(tResult.compressedData));
		}
	}

	@Test
	public void oneShotGivesAlignedImageTemplateAndCompressedData() throws Exception {
		try (IOneShotProcessor tProcessor = PassportizerFactory.CreateOneShotProcessor(oneShotConfig());
				IDecompressor tDecompressor = PassportizerFactory.CreateDecompressor(decompressorConfig(100))) {
			OneShotResult tResult = tProcessor.processImage(photo("jpg"));
			assertTrue(tResult.alignedImage.length > 0);
			assertTrue(tResult.template.length > 0);
			assertArrayEquals(tResult.alignedImage, tDecompressor.decompressImage(tResult.compressedData));
		}
	}

	@Test
	public void closingTwiceThrows() throws Exception {
		// All four objects are created before any is closed; assertThrows only needs some
		// Exception on the second close.
		AutoCloseable[] tObjects = { PassportizerFactory.CreateAligner(alignerConfig(0.9f)),
				PassportizerFactory.CreateCompressor(compressorConfig()),
				PassportizerFactory.CreateDecompressor(decompressorConfig(100)),
				PassportizerFactory.CreateOneShotProcessor(oneShotConfig()) };
		for (AutoCloseable tObject : tObjects) {
			tObject.close();
			assertThrows(Exception.class, tObject::close);
		}
	}

	@Test
	public void errorPathsGivePassportizerException() throws Exception {
		byte[] tText = "not an image".getBytes();
		try (IAligner tAligner = PassportizerFactory.CreateAligner(alignerConfig(0.9f));
				ICompressor tCompressor = PassportizerFactory.CreateCompressor(compressorConfig());
				IDecompressor tDecompressor = PassportizerFactory.CreateDecompressor(decompressorConfig(100));
				IOneShotProcessor tProcessor = PassportizerFactory.CreateOneShotProcessor(oneShotConfig())) {
			// Both null and an empty array must be rejected by every object with an
			// IllegalArgumentException as the cause.
			for (byte[] tImage : new byte[][] { null, {} }) {
				assertFails(IllegalArgumentException.class, () -> tAligner.alignImage(tImage));
				assertFails(IllegalArgumentException.class, () -> tCompressor.compressImage(tImage));
				assertFails(IllegalArgumentException.class, () -> tDecompressor.decompressImage(tImage));
				assertFails(IllegalArgumentException.class, () -> tProcessor.processImage(tImage));
			}

			// Text bytes get past the argument check but cannot be decoded, so the failure comes
			// from FaceSDKException instead.
			assertFails(FaceSDKException.class, () -> tAligner.alignImage(tText));
			assertFails(FaceSDKException.class, () -> tCompressor.compressImage(tText));
			assertFails(FaceSDKException.class, () -> tProcessor.processImage(tText));

			byte[] tCompressed = tCompressor.compressImage(photo("bmp")).compressedData;
			// XOR with 0x55 flips four bits of the last byte in place, and decompression must
			// detect the change.
			tCompressed[tCompressed.length - 1] ^= 0x55;
			assertFails(FaceSDKException.class, () -> tDecompressor.decompressImage(tCompressed));
		}

		// Data from a version-100 compressor given to a version-101 decompressor must fail rather
		// than decode.
		try (IDecompressor tOtherVersion = PassportizerFactory.CreateDecompressor(decompressorConfig(101));
				ICompressor tCompressor = PassportizerFactory.CreateCompressor(compressorConfig())) {
			byte[] tCompressed = tCompressor.compressImage(photo("bmp")).compressedData;
			assertFails(FaceSDKException.class, () -> tOtherVersion.decompressImage(tCompressed));
		}

		assertFails(IllegalArgumentException.class, () -> PassportizerFactory.CreateAligner(null));
		assertFails(IllegalArgumentException.class, () -> PassportizerFactory.CreateCompressor(null));
		assertFails(IllegalArgumentException.class, () -> PassportizerFactory.CreateDecompressor(null));
		assertFails(IllegalArgumentException.class, () -> PassportizerFactory.CreateOneShotProcessor(null));
		// A detector confidence of 2 is rejected when the aligner is created, not on its first
		// use.
		assertFails(FaceSDKException.class, () -> PassportizerFactory.CreateAligner(alignerConfig(2)));

		// Not in try-with-resources because the test closes it on purpose; any later call must
		// fail with IllegalStateException as the cause.
		IAligner tClosed = PassportizerFactory.CreateAligner(alignerConfig(0.9f));
		tClosed.close();
		assertFails(IllegalStateException.class, () -> tClosed.alignImage(photo("jpg")));
	}
}
