/*
 * Stores boxed int, long, float, double, short, byte and boolean values as elements named after
 * the type, with the value as text in the content attribute, and parses them back on read. Content
 * 42 under the integer tag becomes Integer 42, and Integer 42 is written under integer with
 * content 42.
 */
package net.renlenix.storex.handlers;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

final public class PrimitiveHandler extends Handler {

	private static Map<String, Boolean> attributesMap;
	
	static {
		attributesMap = new HashMap<String, Boolean>() {{ 	put(Names.FIELDNAME, false);
															put(Names.CONTENTTAG, true);
															put(Names.ALLOWOTHERTAGS, false);
															put(Names.MAYHAVECHILDREN, false); }};
	}

	public PrimitiveHandler(Object father, Field field, String tag, Map<String, String> attributes) throws HandlerException {
		super(father, field, tag, attributes);
		String str = attributes.get(Names.CONTENTTAG);
		Object object = null;
		// The tag selects the parser. Content out of range for the type, such as 300 for byte,
		// makes it throw NumberFormatException, and an unknown tag leaves the target null.
		switch (tag) {
		case Names.DOUBLETAG:
			object = Double.parseDouble(str);
			break;
		case Names.FLOATTAG:
			object = Float.parseFloat(str);
			break;
		case Names.INTEGERTAG:
			object = Integer.parseInt(str);
			break;
		case Names.LONGTAG:
			object = Long.parseLong(str);
			break;
		case Names.BOOLEANTAG:
			object = Boolean.parseBoolean(str);
			break;
		case Names.SHORTTAG:
			object = Short.parseShort(str);
			break;
		case Names.BYTETAG:
			object = Byte.parseByte(str);
			break;
		default:
			break;
		}

		setTarget(object, father, field);
	}

	public PrimitiveHandler(Object elt) {
		super(elt);
	}

	@Override
	public void createElement(Object element, String fieldname) throws HandlerException {
		String tag = null;
		// Branches test the boxed type; chars from ArrayHandler arrive as Integer and take the
		// integer tag.
		if (element instanceof Integer || int.class.isAssignableFrom(element.getClass()))
		{
			tag = Names.INTEGERTAG;
		}
		else if (element instanceof Long || long.class.isAssignableFrom(element.getClass()))
		{
			tag = Names.LONGTAG;
		}
		else if (element instanceof Float || float.class.isAssignableFrom(element.getClass()))
		{
			tag = Names.FLOATTAG;
		}
		else if (element instanceof Double || double.class.isAssignableFrom(element.getClass()))
		{
			tag = Names.DOUBLETAG;
		}
		else if (element instanceof Short || short.class.isAssignableFrom(element.getClass()))
		{
			tag = Names.SHORTTAG;
		}
		else if (element instanceof Byte || byte.class.isAssignableFrom(element.getClass()))
		{
			tag = Names.BYTETAG;
		}
		else if (element instanceof Boolean || boolean.class.isAssignableFrom(element.getClass()))
		{
			tag = Names.BOOLEANTAG;
		}
		// The toString output of each boxed type is accepted by the matching parse method on read,
		// so values round-trip, for example Long 9000000000 as 9000000000.
		write(tag, fieldname, Names.CONTENTTAG, element.toString());
	}

	static boolean handlesWrite(Object object) throws HandlerException {
		// Character is not among the accepted types.
		return ((object.getClass().isPrimitive()) || 
				(object instanceof Integer) ||
				(object instanceof Double) ||
				(object instanceof Float) ||
				(object instanceof Long) ||
				(object instanceof Byte) ||
				(object instanceof Short) ||
				(object instanceof Boolean));
	}

	/**
	 * Each tag here must also have a case in the reading constructor's switch, or the target stays
	 * null.
	 */
	static boolean handlesRead(String tag) throws HandlerException {
		return ((Names.DOUBLETAG.equals(tag)) || 
				(Names.INTEGERTAG.equals(tag)) || 
				(Names.FLOATTAG.equals(tag)) || 
				(Names.LONGTAG.equals(tag)) || 
				(Names.BOOLEANTAG.equals(tag)) || 
				(Names.SHORTTAG.equals(tag)) || 
				(Names.BYTETAG.equals(tag)));
	}

	static Map<String, Boolean> getHandledAttributes()
	{
		return attributesMap;
	}
}
