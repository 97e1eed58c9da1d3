/*
 * Serializes an object graph to one XML document by recursion: write opens a StAX writer on the
 * stream and hands the root to createElement, which lets the first class in HANDLERS that accepts
 * the value emit its element, and handlers call createElement again for inner values. The StAX
 * writer lives in one static field, so writeStartElement, writeAttribute and writeEndElement need
 * write to have opened it first, and they write to the stream of the latest write call. invoke and
 * failure also serve the Reader: they call the handlers' static methods by name and unwrap what
 * those methods throw.
 */
package net.renlenix.storex;

import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import net.renlenix.storex.handlers.ArrayHandler;
import net.renlenix.storex.handlers.DateHandler;
import net.renlenix.storex.handlers.Handler;
import net.renlenix.storex.handlers.HandlerException;
import net.renlenix.storex.handlers.ObjectHandler;
import net.renlenix.storex.handlers.ObjectPropertyHandler;
import net.renlenix.storex.handlers.PrimitiveHandler;
import net.renlenix.storex.handlers.StringHandler;

/**
 * Writes a graph of objects as one XML document: one element a value, each written by its handler.
 */
final public class Writer
{
	/** The handlers, in the order in which they are asked: the ObjectHandler takes what the others leave. */
	@SuppressWarnings("unchecked")
	static final List<Class<? extends Handler>> HANDLERS = Arrays.asList(PrimitiveHandler.class, StringHandler.class,
			DateHandler.class, ArrayHandler.class, ObjectPropertyHandler.class, ObjectHandler.class);

	/**
	 * Set anew by each write call and used by the three write helpers; handlers reach it only
	 * through those helpers.
	 */
	private static XMLStreamWriter writer;

	public static void write(Object object, OutputStream out) throws StorexException {
		try
		{
			writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
			writer.writeStartDocument("UTF-8", "1.0");
			createElement(null, null, object);
			writer.writeEndDocument();
			writer.close();
		} catch (XMLStreamException e) {
			throw new StorexException(e);
		}
	}

	/**
	 * Writes the element of a value, nothing for null, through the first handler that takes it.
	 * @param father the object whose field holds the value, or null where it has none
	 */
	public static void createElement(Object father, String fieldname, Object element) throws StorexException {
		// A null value writes no element, so on reading, the field keeps whatever the class's
		// no-argument constructor gave it.
		if (element == null)
		{
			return;
		}
		for (Class<? extends Handler> handlerClass : HANDLERS)
		{
			if ((Boolean) invoke(handlerClass, "handlesWrite", element))
			{
				Handler handler;
				try {
					// A handler used for writing needs a public constructor that takes just the
					// value.
					handler = handlerClass.getConstructor(Object.class).newInstance(element);
				} catch (ReflectiveOperationException e) {
					throw new HandlerException(handlerClass.getSimpleName(), HandlerException.HandlingMethod.INVOKER, e);
				}
				handler.createElement(element, fieldname);
				return;
			}
		}
		throw new HandlerException("Writer", HandlerException.HandlingMethod.HANDLER, "No handler writes " + element.getClass().getName());
	}

	/** Calls one of the static methods that every handler has, and that are package-private. */
	static Object invoke(Class<? extends Handler> handlerClass, String name, Object... arguments) throws HandlerException {
		try
		{
			// getDeclaredMethods sees only the class's own methods, so each handler must declare
			// handlesWrite, handlesRead and getHandledAttributes itself, each only once, because
			// the first method with the name is taken whatever its parameters.
			for (Method method : handlerClass.getDeclaredMethods())
			{
				if (method.getName().equals(name))
				{
					// The methods are package-private in the handlers package, so they need
					// setAccessible to be called from here; the null receiver works because they
					// are static.
					method.setAccessible(true);
					return method.invoke(null, arguments);
				}
			}
			throw new NoSuchMethodException(handlerClass.getName() + "." + name);
		} catch (InvocationTargetException e) {
			throw failure(handlerClass, HandlerException.HandlingMethod.INVOKER, e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new HandlerException(handlerClass.getSimpleName(), HandlerException.HandlingMethod.INVOKER, e);
		}
	}

	/** What a handler's method threw: its own HandlerException, or the cause under the handler's name and step. */
	static HandlerException failure(Class<? extends Handler> handlerClass, HandlerException.HandlingMethod how, Throwable cause) {
		if (cause instanceof HandlerException)
		{
			return (HandlerException) cause;
		}
		return new HandlerException(handlerClass.getSimpleName(), how, cause);
	}

	public static void writeStartElement(String tag) throws StorexException {
		try
		{
			writer.writeStartElement(tag);
		} catch (XMLStreamException e) {
			throw new StorexException(e);
		}
	}

	public static void writeAttribute(String name, String value) throws StorexException {
		try
		{
			writer.writeAttribute(name, value);
		} catch (XMLStreamException e) {
			throw new StorexException(e);
		}
	}

	public static void writeEndElement() throws StorexException {
		try
		{
			writer.writeEndElement();
		} catch (XMLStreamException e) {
			throw new StorexException(e);
		}
	}
}
