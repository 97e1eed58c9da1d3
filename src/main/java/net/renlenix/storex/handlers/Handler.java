/*
 * Base of all handlers: it holds the target, the value an element stands for. The reading
 * constructor stores nothing, so each reading subclass must call setTarget, which also puts the
 * value into the father object's field when the Reader resolved one. Writing subclasses get the
 * value from the one-argument constructor and emit it in createElement, using write for values
 * that fit in one empty element.
 */
package net.renlenix.storex.handlers;

import java.lang.reflect.Field;
import java.util.Map;

import net.renlenix.storex.StorexException;
import net.renlenix.storex.Writer;

/**
 * The base of the handlers: one handler a value, built by the Reader from an element
 * (father, field, tag and attributes) or by the Writer from the value to write.
 */
public abstract class Handler {

	private Object target;

	public Handler(Object father, Field field, String tag, Map<String, String> attributes) throws HandlerException {
		super();
	}

	public Handler(Object elt) {
		target = elt;
	}

	public Object getTarget() {
		return target;
	}

	protected void setTarget(Object target, Object father, Field field) throws HandlerException {
		this.target = target;
		if (field != null)
		{
			try {
				// Field.set unboxes into primitive fields and throws IllegalArgumentException when
				// the value does not fit the field's type; that case is reported as INSERTING.
				field.set(father, target);
			} catch (IllegalArgumentException | IllegalAccessException e) {
				throw new HandlerException(getClass().getSimpleName(), HandlerException.HandlingMethod.INSERTING, e);
			}
		}
	}

	protected void write(String tag, String fieldname, String attribute, String value) throws HandlerException {
		try
		{
			Writer.writeStartElement(tag);
			if (fieldname != null)
			{
				Writer.writeAttribute(Names.FIELDNAME, fieldname);
			}
			Writer.writeAttribute(attribute, value);
			Writer.writeEndElement();
		} catch (StorexException e) {
			throw new HandlerException(getClass().getSimpleName(), HandlerException.HandlingMethod.WRITING, e);
		}
	}

	public abstract void createElement(Object element, String fieldname) throws HandlerException;

	/** Takes the handler of a child element; handlers whose elements hold none keep this one. */
	public void insert(Handler other) throws HandlerException {
	}
}
