package com.bridalor.passportizer;

public class PassportizerException extends Exception {
	private static final long serialVersionUID = -6493166265929110479L;

	public PassportizerException(String message)	{
		super(message);
	}
	
	/**
	 * Construct an object. 
	 * @param message -- description
	 * @param cause -- cause
	 */
	public PassportizerException(String message, Throwable cause)	{
		// The cause is set through initCause. Throwable allows that only once, so a second call
		// would throw.
		super(message);
		initCause(cause);
	}
}
