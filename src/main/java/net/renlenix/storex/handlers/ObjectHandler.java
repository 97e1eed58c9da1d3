/*
 * Handles any object the other handlers leave. It writes an object element that names the class,
 * with one child element per non-static field. It reads such an element by loading and
 * instantiating the class through StorexClassLoader and storing the instance in its father's field
 * before any child is read, so each child element then sets its own field on the new instance
 * directly.
 */
package net.renlenix.storex.handlers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import net.renlenix.storex.StorexClassLoader;
import net.renlenix.storex.StorexException;
import net.renlenix.storex.Writer;

final public class ObjectHandler extends Handler {

	private static Map<String, Boolean> attributesMap;
	
	static {
		// The class name is required and only the field name may appear besides it; children are
		// allowed, one for each written field.
		attributesMap = new HashMap<String, Boolean>() {{ 	put(Names.FIELDNAME, false);
															put(Names.CLASSTAG, true);
															put(Names.ALLOWOTHERTAGS, false);
															put(Names.MAYHAVECHILDREN, true); }};
	}

	public ObjectHandler(Object father, Field field, String tag, Map<String, String> attributes) throws HandlerException {
		super(father, field, tag, attributes);
		try {
			// The class needs a no-argument constructor of any access; an unknown class name or a
			// missing constructor ends as CONSTRUCTOR under ObjectHandler, as the test checks with
			// no.such.Type.
			Constructor<?> constructor = StorexClassLoader.getInstance().loadClass(attributes.get(Names.CLASSTAG)).getDeclaredConstructor();
			constructor.setAccessible(true);
			setTarget(constructor.newInstance(), father, field);
		} catch (ReflectiveOperationException e) {
			throw new HandlerException("ObjectHandler", HandlerException.HandlingMethod.CONSTRUCTOR, e);
		}
	}

	public ObjectHandler(Object elt) {
		super(elt);
	}

	@Override
	public void createElement(Object element, String fieldname) throws HandlerException {
		try
		{
			Writer.writeStartElement(Names.OBJECTTAG);
			if (fieldname != null)
			{
				Writer.writeAttribute(Names.FIELDNAME, fieldname);
			}
			Writer.writeAttribute(Names.CLASSTAG, element.getClass().getName());

			// Every non-static field of the class and its superclasses, under its name
			for (Class<?> myClass = element.getClass(); myClass != null; myClass = myClass.getSuperclass())
			{
				// The walk starts at the runtime class and goes up, so a subclass's fields come
				// before the fields it inherits; a null field writes nothing.
				for (Field field : myClass.getDeclaredFields())
				{
					if (!Modifier.isStatic(field.getModifiers()))
					{
						field.setAccessible(true);
						Writer.createElement(element, field.getName(), field.get(element));
					}
				}
			}
			Writer.writeEndElement();
		} catch (IllegalAccessException e) {
			throw new HandlerException("ObjectHandler", HandlerException.HandlingMethod.WRITING, e);
		} catch (StorexException e) {
			// Errors from nested handlers pass through unchanged so their handler name and step
			// survive.
			if (e instanceof HandlerException)
			{
				throw (HandlerException) e;
			}
			throw new HandlerException("ObjectHandler", HandlerException.HandlingMethod.WRITING, e);
		}
	}

	static boolean handlesWrite(Object object) throws HandlerException {
		// This accepts every value, so ObjectHandler must stay last in Writer.HANDLERS.
		return true;
	}

	static boolean handlesRead(String tag) throws HandlerException {
		return Names.OBJECTTAG.equals(tag);
	}

	static Map<String, Boolean> getHandledAttributes()
	{
		return attributesMap;
	}
}
