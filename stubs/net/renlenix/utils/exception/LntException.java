// Stand-in for the maker's exception library, which no registry serves: only what Storex calls.
package net.renlenix.utils.exception;

public class LntException extends Exception
{
	private static final long serialVersionUID = 1L;

	public LntException(String message) {
		super(message);
	}

	public LntException(String message, Throwable cause) {
		super(message, cause);
	}
}
