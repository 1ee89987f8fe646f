/*
 * Carries the aligned image bytes from native alignment, plus seven named float scores.
 */
package com.bridalor.passportizer;

public class AlignResult {
	public byte[] alignedImage;
	
	public float blur;
	public float occlusion;
	public float overexposure;
	public float closedEyes;
	public float rotation;
	public float glass;
	public float smile;
}
