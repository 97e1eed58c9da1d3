/*
 * Rebuilds an object graph from XML the Writer produced, in one StAX pass. Each start tag picks
 * the first handler in Writer.HANDLERS that reads that tag, checks the tag's attributes against
 * that handler's rules, and builds the handler, which creates the value and may already store it
 * in the father object's field. A stack holds the open handlers: its top is the father of the next
 * element. At each end tag the finished handler goes to its father's insert, or, when the stack
 * empties, gives the root value.
 */
package net.renlenix.storex;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import net.renlenix.storex.handlers.Handler;
import net.renlenix.storex.handlers.HandlerException;
import net.renlenix.storex.handlers.Names;
import net.renlenix.storex.handlers.ObjectHandler;

/**
 * Reads a document that the Writer wrote back into objects: each element through the handler that reads its tag,
 * within the rules of that handler's attributes.
 */
final public class Reader
{
	public static Object read(InputStream in) throws StorexException {
		try
		{
			XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(in);
			// Used as a stack at its head; peek on the empty list gives null, which startElement
			// takes to mean the element is the root.
			LinkedList<Handler> handlers = new LinkedList<Handler>();
			Object root = null;
			while (reader.hasNext())
			{
				switch (reader.next()) {
				case XMLStreamConstants.START_ELEMENT:
					handlers.push(startElement(reader, handlers.peek()));
					break;
				case XMLStreamConstants.END_ELEMENT:
					Handler handler = handlers.pop();
					// The stack is empty only after the outermost element closes, so its handler's
					// target is the result; a document with no element returns null.
					if (handlers.isEmpty())
					{
						root = handler.getTarget();
					}
					else
					{
						// ObjectHandler keeps the base insert, which does nothing, because an
						// object's children already set their fields when they were built.
						handlers.peek().insert(handler);
					}
					break;
				default:
					break;
				}
			}
			return root;
		} catch (XMLStreamException e) {
			throw new StorexException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static Handler startElement(XMLStreamReader reader, Handler father) throws HandlerException {
		String tag = reader.getLocalName();
		Class<? extends Handler> handlerClass = null;
		for (Class<? extends Handler> candidate : Writer.HANDLERS)
		{
			// The null check stops asking once one handler matches, so the order of HANDLERS
			// decides which handler reads a tag.
			if (handlerClass == null && (Boolean) Writer.invoke(candidate, "handlesRead", tag))
			{
				handlerClass = candidate;
			}
		}
		if (handlerClass == null)
		{
			throw new HandlerException("Reader", HandlerException.HandlingMethod.HANDLER, "No handler reads <" + tag + ">");
		}
		String who = handlerClass.getSimpleName();
		// The father's rules must hold a MAYHAVECHILDREN entry because it is unboxed; a false one
		// refuses every child, e.g. an integer inside an integer fails under PrimitiveHandler with
		// INSERTING in the test.
		if (father != null && !((Map<String, Boolean>) Writer.invoke(father.getClass(), "getHandledAttributes")).get(Names.MAYHAVECHILDREN))
		{
			throw new HandlerException(father.getClass().getSimpleName(), HandlerException.HandlingMethod.INSERTING, "No element may stand in it: <" + tag + ">");
		}

		// The attributes that the handler names: whether each is required
		Map<String, Boolean> rules = new HashMap<String, Boolean>((Map<String, Boolean>) Writer.invoke(handlerClass, "getHandledAttributes"));
		// Removing from the copy leaves the handler's shared static map intact; both flags are
		// taken out so they are never matched as attribute names, and ALLOWOTHERTAGS must be
		// present because it is unboxed.
		boolean allowOtherTags = rules.remove(Names.ALLOWOTHERTAGS);
		rules.remove(Names.MAYHAVECHILDREN);
		Map<String, String> attributes = new HashMap<String, String>();
		for (int i = 0; i < reader.getAttributeCount(); i++)
		{
			String name = reader.getAttributeLocalName(i);
			if (!allowOtherTags && !rules.containsKey(name))
			{
				throw new HandlerException(who, HandlerException.HandlingMethod.READING, "Attribute not allowed in <" + tag + ">: " + name);
			}
			attributes.put(name, reader.getAttributeValue(i));
		}
		for (Map.Entry<String, Boolean> rule : rules.entrySet())
		{
			if (rule.getValue() && !attributes.containsKey(rule.getKey()))
			{
				throw new HandlerException(who, HandlerException.HandlingMethod.READING, "Attribute required in <" + tag + ">: " + rule.getKey());
			}
		}

		// A plain object's field, by its name
		Object target = father == null ? null : father.getTarget();
		Field field = null;
		String fieldname = attributes.get(Names.FIELDNAME);
		// A Field is resolved only under an ObjectHandler; under any other father the field stays
		// null and the child reaches its father only through insert.
		if (father instanceof ObjectHandler && fieldname != null)
		{
			// Walks up the superclasses so an inherited field, such as id in the test's Base, is
			// found; the first class that declares the name wins.
			for (Class<?> myClass = target.getClass(); field == null && myClass != null; myClass = myClass.getSuperclass())
			{
				try {
					field = myClass.getDeclaredField(fieldname);
					field.setAccessible(true);
				} catch (NoSuchFieldException e) {
					// look in the superclass
				}
			}
			if (field == null)
			{
				throw new HandlerException("ObjectHandler", HandlerException.HandlingMethod.INSERTING, target.getClass().getName() + " has no field " + fieldname);
			}
		}

		try
		{
			// Every handler needs a public constructor taking father object, Field, tag and
			// attributes; the father object is null for the root and the Field is null outside an
			// ObjectHandler.
			return handlerClass.getConstructor(Object.class, Field.class, String.class, Map.class).newInstance(target, field, tag, attributes);
		} catch (InvocationTargetException e) {
			throw Writer.failure(handlerClass, HandlerException.HandlingMethod.CONSTRUCTOR, e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new HandlerException(who, HandlerException.HandlingMethod.INVOKER, e);
		}
	}
}
