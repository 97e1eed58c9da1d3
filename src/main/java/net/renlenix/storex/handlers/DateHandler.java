/*
 * Stores a java.util.Date as a date element whose content attribute is its millisecond time in
 * decimal, and rebuilds it from that number on read; Date(1000) is written with content 1000.
 */
package net.renlenix.storex.handlers;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

final public class DateHandler extends Handler {

	private static Map<String, Boolean> attributesMap;
	
	static {
		attributesMap = new HashMap<String, Boolean>() {{ 	put(Names.FIELDNAME, false);
															put(Names.CONTENTTAG, true);
															put(Names.ALLOWOTHERTAGS, false);
															put(Names.MAYHAVECHILDREN, false); }};
	}

	public DateHandler(Object father, Field field, String tag, Map<String, String> attributes) throws HandlerException {
		super(father, field, tag, attributes);
		
		String date = attributes.get(Names.CONTENTTAG);
		// Without a content attribute no target is set at all.
		if (date != null)
		{
			Date d = new Date(Long.parseLong(date));
			setTarget(d, father, field);
		}
	}

	public DateHandler(Object elt) {
		super(elt);
	}

	@Override
	public void createElement(Object element, String fieldname) throws HandlerException {
		write(Names.DATETAG, fieldname, Names.CONTENTTAG, Long.toString(((Date) element).getTime()));
	}

	static boolean handlesWrite(Object object) throws HandlerException {
		// Exact class match, so subclasses of Date are not picked up here.
		return Date.class.equals(object.getClass());
	}

	static boolean handlesRead(String tag) throws HandlerException {
		return Names.DATETAG.equals(tag);
	}

	static Map<String, Boolean> getHandledAttributes()
	{
		return attributesMap;
	}
}
