/*
 * Writes liteprops Property objects as elements and rebuilds them. Scalar properties (boolean,
 * double, float, integer, long) carry their value in the content attribute and are built fresh on
 * read. List, map and generic properties carry their values as child elements; on read the
 * constructor installs a container, and insert then receives each child's value. Map entries
 * travel as MapData pairs, which createElement produces and insert unpacks. An IntegerProperty
 * holding 5 in field count becomes an integerproperty element with field count and content 5, and
 * reading that yields a new IntegerProperty(5).
 */
package net.renlenix.storex.handlers;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import net.renlenix.liteprops.BooleanProperty;
import net.renlenix.liteprops.DoubleProperty;
import net.renlenix.liteprops.FloatProperty;
import net.renlenix.liteprops.IntegerProperty;
import net.renlenix.liteprops.ListProperty;
import net.renlenix.liteprops.LongProperty;
import net.renlenix.liteprops.MapProperty;
import net.renlenix.liteprops.Property;
import net.renlenix.storex.StorexException;
import net.renlenix.storex.Writer;

final public class ObjectPropertyHandler extends Handler {

	/**
	 * Flag per attribute name for getHandledAttributes; every entry maps to false except
	 * mayHaveChildren.
	 */
	private static Map<String, Boolean> attributesMap;
	
	static {
		attributesMap = new HashMap<String, Boolean>() {{ 	put(Names.FIELDNAME, false);
															put(Names.CONTENTTAG, false);
															put(Names.ALLOWOTHERTAGS, false);
															put(Names.MAYHAVECHILDREN, true); }};
	}

	public ObjectPropertyHandler(Object father, Field field, String tag, Map<String, String> attributes) throws HandlerException {
		super(father, field, tag, attributes);
		try
		{
			Object object = null;
			// The field's current value is read first so list, map and generic properties already
			// present on the parent are filled in place rather than replaced.
			if (field != null)
			{
				object = field.get(father);
			}
			switch (tag) {
			// parseBoolean turns a missing or non-true content into false, while the numeric cases
			// need a parsable content value.
			case Names.BOOLEANPROPERTYTAG:
				object = new BooleanProperty();
				((BooleanProperty) object).set(Boolean.parseBoolean(attributes.get(Names.CONTENTTAG)));
				break;
			case Names.DOUBLEPROPERTYTAG:
				object = new DoubleProperty(Double.parseDouble(attributes.get(Names.CONTENTTAG)));
				break;
			case Names.FLOATPROPERTYTAG:
				object = new FloatProperty(Float.parseFloat(attributes.get(Names.CONTENTTAG)));
				break;
			case Names.INTEGERPROPERTYTAG:
				object = new IntegerProperty(Integer.parseInt(attributes.get(Names.CONTENTTAG)));
				break;
			case Names.LONGPROPERTYTAG:
				object = new LongProperty(Long.parseLong(attributes.get(Names.CONTENTTAG)));
				break;
			case Names.LISTPROPERTYTAG:
				if (object == null)
				{
					object = new ListProperty<Object>();
				}
				break;
			case Names.MAPPROPERTYTAG:
				if (object == null)
				{
					object = new MapProperty<Object, Object>();
				}
				break;
			// The plain property tag, and any other tag reaching here, falls back to an empty
			// Property when the field has none.
			default:
				if (object == null)
				{
					object = new Property<Object>(null);
				}
				break;
			}

			setTarget(object, father, field);
		} catch (IllegalArgumentException | IllegalAccessException e) {
			// IllegalAccessException comes from field.get on a field this code may not read; both
			// errors are reported as READING.
			throw new HandlerException("ObjectPropertyHandler", HandlerException.HandlingMethod.READING, e);
		}
	}

	public ObjectPropertyHandler(Object elt) {
		super(elt);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void createElement(Object element, String fieldname) throws HandlerException {
		try
		{
			// ListProperty and MapProperty are tested before the scalar types; anything else that
			// reached this method via handlesWrite falls to the generic Property branch.
			if (element instanceof ListProperty)
			{
				Writer.writeStartElement(Names.LISTPROPERTYTAG);
				if (fieldname != null)
				{
					Writer.writeAttribute(Names.FIELDNAME, fieldname);
				}

				// For each object in this list, write the object
				for (Object item : ((ListProperty<?>) element))
				{
					// Items are written in iteration order, which is the order in which insert
					// later adds them back.
					Writer.createElement(null, Names.CONTENTTAG, item);
				}
			}
			else if (element instanceof MapProperty)
			{
				Writer.writeStartElement(Names.MAPPROPERTYTAG);
				if (fieldname != null)
				{
					Writer.writeAttribute(Names.FIELDNAME, fieldname);
				}

				// For each object in this map, write key and value
				for (Object key : ((MapProperty<Object,Object>) element).keySet())
				{
					// Each entry becomes one MapData child so key and value stay together; insert
					// casts the child's target back to MapData.
					MapData data = new MapData();
					data.setKey(key);
					data.setValue(((MapProperty<Object,Object>) element).get(key));
					Writer.createElement(null, null, data);
				}
			}
			else if (element instanceof IntegerProperty)
			{
				Writer.writeStartElement(Names.INTEGERPROPERTYTAG);
				if (fieldname != null)
				{
					Writer.writeAttribute(Names.FIELDNAME, fieldname);
				}
				// Scalar values go into the content attribute as toString text, which the matching
				// parse call in the constructor reads back.
				Writer.writeAttribute(Names.CONTENTTAG, ((IntegerProperty) element).get().toString());
			}
			else if (element instanceof DoubleProperty)
			{
				Writer.writeStartElement(Names.DOUBLEPROPERTYTAG);
				if (fieldname != null)
				{
					Writer.writeAttribute(Names.FIELDNAME, fieldname);
				}
				Writer.writeAttribute(Names.CONTENTTAG, ((DoubleProperty) element).get().toString());
			}
			else if (element instanceof FloatProperty)
			{
				Writer.writeStartElement(Names.FLOATPROPERTYTAG);
				if (fieldname != null)
				{
					Writer.writeAttribute(Names.FIELDNAME, fieldname);
				}
				Writer.writeAttribute(Names.CONTENTTAG, ((FloatProperty) element).get().toString());
			}
			else if (element instanceof LongProperty)
			{
				Writer.writeStartElement(Names.LONGPROPERTYTAG);
				if (fieldname != null)
				{
					Writer.writeAttribute(Names.FIELDNAME, fieldname);
				}
				Writer.writeAttribute(Names.CONTENTTAG, ((LongProperty) element).get().toString());
			}
			else if (element instanceof BooleanProperty)
			{
				Writer.writeStartElement(Names.BOOLEANPROPERTYTAG);
				if (fieldname != null)
				{
					Writer.writeAttribute(Names.FIELDNAME, fieldname);
				}
				Writer.writeAttribute(Names.CONTENTTAG, ((BooleanProperty) element).get().toString());
			}
			else
			{
				Writer.writeStartElement(Names.PROPERTYTAG);
				if (fieldname != null)
				{
					Writer.writeAttribute(Names.FIELDNAME, fieldname);
				}
				// A generic property's value is written as a child element, since its type is not
				// fixed.
				Writer.createElement(null, Names.CONTENTTAG, ((Property<?>) element).get());
			}
			// Closes whichever start element the branch above opened.
			Writer.writeEndElement();
		} catch (IllegalArgumentException e) {
			throw new HandlerException("ObjectPropertyHandler", HandlerException.HandlingMethod.WRITING, e);
		} catch (StorexException e) {
			// Nested HandlerExceptions pass through unchanged; other storex errors and
			// IllegalArgumentException are wrapped as WRITING.
			if (e instanceof HandlerException)
			{
				throw (HandlerException) e;
			}
			throw new HandlerException("ObjectPropertyHandler", HandlerException.HandlingMethod.WRITING, e);
		}
	}

	static boolean handlesWrite(Object object) throws HandlerException {
		// Matches Property and every subclass.
		return Property.class.isAssignableFrom(object.getClass());
	}

	static boolean handlesRead(String tag) throws HandlerException {
		return ((Names.PROPERTYTAG.equals(tag)) || 
				(Names.LISTPROPERTYTAG.equals(tag)) || 
				(Names.MAPPROPERTYTAG.equals(tag)) ||
				(Names.BOOLEANPROPERTYTAG.equals(tag)) ||
				(Names.DOUBLEPROPERTYTAG.equals(tag)) ||
				(Names.FLOATPROPERTYTAG.equals(tag)) ||
				(Names.INTEGERPROPERTYTAG.equals(tag)) ||
				(Names.LONGPROPERTYTAG.equals(tag)));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void insert(Handler other) throws HandlerException {
		// Lists append each child in arrival order, and maps put key and value, so a repeated key
		// keeps the last value. A generic property is set, so its last child wins.
		Object object = getTarget();
		if (object instanceof ListProperty)
		{
			((ListProperty<Object>) object).add(other.getTarget());
		}
		else if (object instanceof MapProperty)
		{
			MapData data = (MapData) other.getTarget();
			((Map<Object,Object>) object).put(data.getKey(), data.getValue());
		}
		else
		{
			((Property<Object>) object).set(other.getTarget());
		}
	}

	static Map<String, Boolean> getHandledAttributes()
	{
		return attributesMap;
	}
	
	/**
	 * Key and value pair used only to carry one map entry between createElement and insert.
	 */
	private static class MapData
	{
		private Object key;
		private Object value;
		
		MapData()
		{
			super();
		}

		public Object getKey() {
			return key;
		}

		public void setKey(Object key) {
			this.key = key;
		}

		public Object getValue() {
			return value;
		}

		public void setValue(Object value) {
			this.value = value;
		}
	}
}
