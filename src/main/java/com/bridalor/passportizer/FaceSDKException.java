/*
 * A checked exception that the native methods declare; the wrappers rethrow it as
 * PassportizerException, keeping it as the cause.
 */
package com.bridalor.passportizer;

public class FaceSDKException extends Exception {

	private static final long serialVersionUID = 6996689171514989204L;

	public FaceSDKException(String reason)	{
		super(reason);
	}
	
	public FaceSDKException()	{
		super();
	}
}
