/*
 * Writes a string as one empty element whose content attribute holds the text, e.g. <string
 * field="name" content="root"> in the test, and reads it back by storing that attribute in the
 * father's field.
 */
package net.renlenix.storex.handlers;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

final public class StringHandler extends Handler {

	private static Map<String, Boolean> attributesMap;
	
	static {
		attributesMap = new HashMap<String, Boolean>() {{ 	put(Names.FIELDNAME, false);
															// The content attribute is required, so even an
															// empty string has an attribute to come back from,
															// and no child element may stand inside.
															put(Names.CONTENTTAG, true);
															put(Names.ALLOWOTHERTAGS, false);
															put(Names.MAYHAVECHILDREN, false); }};
	}

	public StringHandler(Object father, Field field, String tag, Map<String, String> attributes) throws HandlerException {
		super(father, field, tag, attributes);
		setTarget(attributes.get(Names.CONTENTTAG), father, field);
	}

	public StringHandler(Object elt) {
		super(elt);
	}

	@Override
	public void createElement(Object element, String fieldname) throws HandlerException {
		write(Names.STRINGTAG, fieldname, Names.CONTENTTAG, (String) element);
	}

	static boolean handlesWrite(Object object) throws HandlerException {
		return object instanceof String;
	}

	static boolean handlesRead(String tag) throws HandlerException {
		return Names.STRINGTAG.equals(tag);
	}

	static Map<String, Boolean> getHandledAttributes()
	{
		return attributesMap;
	}
}
