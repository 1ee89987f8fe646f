/*
 * A checked exception built from only a reason message, with no cause.
 */
package com.bridalor.passportizer;

public class NotOneFaceException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public NotOneFaceException(String reason)	{
		super(reason);
	}
}
