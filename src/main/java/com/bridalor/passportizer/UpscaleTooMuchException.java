/*
 * A checked exception made only from a reason message string.
 */
package com.bridalor.passportizer;

public class UpscaleTooMuchException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public UpscaleTooMuchException(String reason)	{
		super(reason);
	}
}
