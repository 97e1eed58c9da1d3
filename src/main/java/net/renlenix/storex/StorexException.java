/*
 * Exception type of the storex package, layered on LntException; the cause-only form takes its
 * message from the cause, so a null cause throws NullPointerException.
 */
package net.renlenix.storex;

import net.renlenix.utils.exception.LntException;

public class StorexException extends LntException
{
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	public StorexException(String message) {
		super(message);
	}
	
	public StorexException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
	
	public StorexException(String message, Throwable cause) {
		super(message, cause);
	}

}
