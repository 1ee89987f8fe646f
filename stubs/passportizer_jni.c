/*
 * Stand-in for libpassportizer_jni, the face SDK's native engine, which is not in this repository.
 *
 * What it does: each createX keeps the config values that it uses in a malloc'd handle and refuses a
 * detectorConfidence outside 0..1; the images given to alignImage, compressImage and processImage must
 * begin as BMP, JPEG or JPEG 2000; compressed data is a header (compressor version and original length,
 * big-endian) followed by zlib's deflate of the aligned image; decompressImage inflates it back; a template
 * is the builder version followed by zlib's CRC-32 of the aligned image. Every failure throws FaceSDKException.
 *
 * What it does not do: detect, count or align faces (the aligned image is the input image as given), score
 * quality (the seven scores of AlignResult stay 0), log, or use a compute device.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <zlib.h>

#define PACKAGE "com/bridalor/passportizer/"
#define HEADER_SIZE 8

typedef struct {
	jint version;	/* compressor's or decompressor's version */
	jint compressionLevel;
	jint builderVersion;
} Handle;

static void fail(JNIEnv *env, const char *reason) {
	jclass tClass = (*env)->FindClass(env, PACKAGE "FaceSDKException");
	if (tClass)
		(*env)->ThrowNew(env, tClass, reason);
}

static void putInt(unsigned char *p, uint32_t value) {
	p[0] = value >> 24; p[1] = value >> 16; p[2] = value >> 8; p[3] = value;
}

static uint32_t getInt(const unsigned char *p) {
	return (uint32_t)p[0] << 24 | (uint32_t)p[1] << 16 | (uint32_t)p[2] << 8 | p[3];
}

static jbyteArray toArray(JNIEnv *env, const void *data, jsize length) {
	jbyteArray tArray = (*env)->NewByteArray(env, length);
	if (tArray)
		(*env)->SetByteArrayRegion(env, tArray, 0, length, data);
	return tArray;
}

static jobject newResult(JNIEnv *env, const char *className) {
	jclass tClass = (*env)->FindClass(env, className);
	return tClass ? (*env)->NewObject(env, tClass, (*env)->GetMethodID(env, tClass, "<init>", "()V")) : NULL;
}

static void setBytes(JNIEnv *env, jobject result, const char *field, jbyteArray value) {
	jclass tClass = (*env)->GetObjectClass(env, result);
	(*env)->SetObjectField(env, result, (*env)->GetFieldID(env, tClass, field, "[B"), value);
}

static jlong newHandle(JNIEnv *env, jfloat detectorConfidence, jint version, jint compressionLevel, jint builderVersion) {
	Handle *tHandle;
	if (!(detectorConfidence >= 0 && detectorConfidence <= 1)) {
		fail(env, "detectorConfidence must be within 0..1");
		return 0;
	}
	tHandle = malloc(sizeof *tHandle);
	if (!tHandle) {
		fail(env, "out of memory");
		return 0;
	}
	tHandle->version = version;
	tHandle->compressionLevel = compressionLevel < 0 ? 0 : compressionLevel > 9 ? 9 : compressionLevel;
	tHandle->builderVersion = builderVersion;
	return (jlong)(intptr_t)tHandle;
}

static int startsWith(const jbyte *data, jsize length, const unsigned char *magic, jsize magicLength) {
	return length >= magicLength && memcmp(data, magic, magicLength) == 0;
}

/* The aligned image: a copy of the image as given, once it is seen to begin as BMP, JPEG or JPEG 2000. */
static jbyteArray align(JNIEnv *env, jbyteArray image) {
	static const unsigned char bmp[] = {'B', 'M'}, jpeg[] = {0xFF, 0xD8, 0xFF},
		codestream[] = {0xFF, 0x4F, 0xFF, 0x51}, jp2[] = {0, 0, 0, 0x0C, 'j', 'P', ' ', ' ', 0x0D, 0x0A, 0x87, 0x0A};
	jsize tLength = (*env)->GetArrayLength(env, image);
	jbyte *tData = (*env)->GetByteArrayElements(env, image, NULL);
	jbyteArray tAligned = NULL;
	if (!tData)
		return NULL;
	if (startsWith(tData, tLength, bmp, sizeof bmp) || startsWith(tData, tLength, jpeg, sizeof jpeg)
			|| startsWith(tData, tLength, codestream, sizeof codestream) || startsWith(tData, tLength, jp2, sizeof jp2))
		tAligned = toArray(env, tData, tLength);
	else
		fail(env, "the image is not BMP, JPEG or JPEG 2000");
	(*env)->ReleaseByteArrayElements(env, image, tData, JNI_ABORT);
	return tAligned;
}

static jbyteArray compressData(JNIEnv *env, const Handle *handle, jbyteArray aligned) {
	jsize tLength = (*env)->GetArrayLength(env, aligned);
	jbyte *tData = (*env)->GetByteArrayElements(env, aligned, NULL);
	uLongf tSize = compressBound(tLength);
	unsigned char *tOut;
	jbyteArray tCompressed = NULL;
	if (!tData)
		return NULL;
	tOut = malloc(HEADER_SIZE + tSize);
	if (!tOut)
		fail(env, "out of memory");
	else if (compress2(tOut + HEADER_SIZE, &tSize, (const Bytef *)tData, tLength, handle->compressionLevel) != Z_OK)
		fail(env, "deflate failed");
	else {
		putInt(tOut, handle->version);
		putInt(tOut + 4, tLength);
		tCompressed = toArray(env, tOut, HEADER_SIZE + tSize);
	}
	free(tOut);
	(*env)->ReleaseByteArrayElements(env, aligned, tData, JNI_ABORT);
	return tCompressed;
}

static jbyteArray buildTemplate(JNIEnv *env, const Handle *handle, jbyteArray aligned) {
	jsize tLength = (*env)->GetArrayLength(env, aligned);
	jbyte *tData = (*env)->GetByteArrayElements(env, aligned, NULL);
	unsigned char tTemplate[8];
	if (!tData)
		return NULL;
	putInt(tTemplate, handle->builderVersion);
	putInt(tTemplate + 4, crc32(crc32(0L, Z_NULL, 0), (const Bytef *)tData, tLength));
	(*env)->ReleaseByteArrayElements(env, aligned, tData, JNI_ABORT);
	return toArray(env, tTemplate, sizeof tTemplate);
}

JNIEXPORT jlong JNICALL Java_com_bridalor_passportizer_Aligner_createAligner(JNIEnv *env, jobject self,
		jint detectorVersion, jfloat detectorConfidence, jint logEnable, jint computeDevice) {
	return newHandle(env, detectorConfidence, 0, 0, 0);
}

JNIEXPORT jobject JNICALL Java_com_bridalor_passportizer_Aligner_alignImage(JNIEnv *env, jobject self, jlong handle, jbyteArray image) {
	jbyteArray tAligned = align(env, image);
	jobject tResult = tAligned ? newResult(env, PACKAGE "AlignResult") : NULL;
	if (tResult)
		setBytes(env, tResult, "alignedImage", tAligned);
	return tResult;
}

JNIEXPORT void JNICALL Java_com_bridalor_passportizer_Aligner_freeAligner(JNIEnv *env, jobject self, jlong handle) {
	free((Handle *)(intptr_t)handle);
}

JNIEXPORT jlong JNICALL Java_com_bridalor_passportizer_Compressor_createCompressor(JNIEnv *env, jobject self,
		jint detectorVersion, jfloat detectorConfidence, jint compressorVersion, jint compressionLevel, jint logEnable, jint computeDevice) {
	return newHandle(env, detectorConfidence, compressorVersion, compressionLevel, 0);
}

JNIEXPORT jobject JNICALL Java_com_bridalor_passportizer_Compressor_compressImage(JNIEnv *env, jobject self, jlong handle, jbyteArray image) {
	jbyteArray tAligned = align(env, image);
	jbyteArray tCompressed = tAligned ? compressData(env, (Handle *)(intptr_t)handle, tAligned) : NULL;
	jobject tResult = tCompressed ? newResult(env, PACKAGE "CompressResult") : NULL;
	if (tResult) {
		setBytes(env, tResult, "compressedData", tCompressed);
		setBytes(env, tResult, "alignedImage", tAligned);
	}
	return tResult;
}

JNIEXPORT void JNICALL Java_com_bridalor_passportizer_Compressor_freeCompressor(JNIEnv *env, jobject self, jlong handle) {
	free((Handle *)(intptr_t)handle);
}

JNIEXPORT jlong JNICALL Java_com_bridalor_passportizer_Decompressor_createDecompressor(JNIEnv *env, jobject self, jint decompressorVersion) {
	return newHandle(env, 0, decompressorVersion, 0, 0);
}

JNIEXPORT jbyteArray JNICALL Java_com_bridalor_passportizer_Decompressor_decompressImage(JNIEnv *env, jobject self, jlong handle, jbyteArray compressedData) {
	const Handle *tHandle = (Handle *)(intptr_t)handle;
	jsize tLength = (*env)->GetArrayLength(env, compressedData);
	jbyte *tData = (*env)->GetByteArrayElements(env, compressedData, NULL);
	const unsigned char *tIn = (const unsigned char *)tData;
	jbyteArray tImage = NULL;
	if (!tData)
		return NULL;
	if (tLength < HEADER_SIZE)
		fail(env, "the compressed data is too short");
	else if ((jint)getInt(tIn) != tHandle->version)
		fail(env, "the compressed data is of another version than the decompressor");
	else {
		uLongf tSize = getInt(tIn + 4);
		unsigned char *tOut = malloc(tSize ? tSize : 1);
		if (!tOut)
			fail(env, "out of memory");
		else if (uncompress(tOut, &tSize, tIn + HEADER_SIZE, tLength - HEADER_SIZE) != Z_OK || tSize != getInt(tIn + 4))
			fail(env, "the compressed data is corrupted");
		else
			tImage = toArray(env, tOut, tSize);
		free(tOut);
	}
	(*env)->ReleaseByteArrayElements(env, compressedData, tData, JNI_ABORT);
	return tImage;
}

JNIEXPORT void JNICALL Java_com_bridalor_passportizer_Decompressor_freeDecompressor(JNIEnv *env, jobject self, jlong handle) {
	free((Handle *)(intptr_t)handle);
}

JNIEXPORT jlong JNICALL Java_com_bridalor_passportizer_OneShotProcessor_createOneShotProcessor(JNIEnv *env, jobject self,
		jint detectorVersion, jfloat detectorConfidence, jint compressorVersion, jint compressionLevel,
		jint builderVersion, jint logEnable, jint computeDevice) {
	return newHandle(env, detectorConfidence, compressorVersion, compressionLevel, builderVersion);
}

JNIEXPORT jobject JNICALL Java_com_bridalor_passportizer_OneShotProcessor_processImage(JNIEnv *env, jobject self, jlong handle, jbyteArray image) {
	const Handle *tHandle = (Handle *)(intptr_t)handle;
	jbyteArray tAligned = align(env, image);
	jbyteArray tCompressed = tAligned ? compressData(env, tHandle, tAligned) : NULL;
	jbyteArray tTemplate = tCompressed ? buildTemplate(env, tHandle, tAligned) : NULL;
	jobject tResult = tTemplate ? newResult(env, PACKAGE "OneShotResult") : NULL;
	if (tResult) {
		setBytes(env, tResult, "alignedImage", tAligned);
		setBytes(env, tResult, "template", tTemplate);
		setBytes(env, tResult, "compressedData", tCompressed);
	}
	return tResult;
}

JNIEXPORT void JNICALL Java_com_bridalor_passportizer_OneShotProcessor_freeOneShotProcessor(JNIEnv *env, jobject self, jlong handle) {
	free((Handle *)(intptr_t)handle);
}
