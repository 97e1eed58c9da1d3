/*
 * Exception that also records which handler failed, as a plain name string, and in which phase, as
 * a HandlingMethod. Handlers wrap lower-level errors in it and rethrow existing ones unchanged, so
 * the first recorded name and phase survive.
 */
package net.renlenix.storex.handlers;

import net.renlenix.storex.StorexException;

public class HandlerException extends StorexException
{
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Phase tags stored with the exception; the handlers here use CONSTRUCTOR, READING and
	 * WRITING.
	 */
	public enum HandlingMethod
	{
		CONSTRUCTOR,
		READING,
		WRITING,
		ENDING,
		INSERTING,
		HANDLER,
		INVOKER,
		OTHER;
	}

	private String handlerClassName;
	private HandlingMethod handlerMethod;

	public HandlerException(String who, HandlingMethod how, String message) {
		super(message);
		handlerClassName = who;
		handlerMethod = how;
	}
	
	public HandlerException(String who, HandlingMethod how, Throwable cause) {
		super(cause);
		handlerClassName = who;
		handlerMethod = how;
	}
	
	public HandlerException(String who, HandlingMethod how, String message, Throwable cause) {
		super(message, cause);
		handlerClassName = who;
		handlerMethod = how;
	}

	public String getHandlerClassName() {
		return handlerClassName;
	}

	public HandlingMethod getHandlerMethod() {
		return handlerMethod;
	}
}
