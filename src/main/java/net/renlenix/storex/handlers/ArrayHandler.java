/*
 * Turns arrays into array elements and back. On write, createElement records the length as size
 * and the component type name as class, then hands each element in order to Writer.createElement,
 * boxing primitive values first. On read, the four-argument constructor resolves class, allocates
 * an empty array of size and installs it as the target; insert then stores each child handler's
 * value at the next slot. For int[]{3,7}, the output carries size 2 and class int, and reading it
 * back builds new int[2] with 3 in slot 0 and 7 in slot 1.
 */
package net.renlenix.storex.handlers;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.renlenix.storex.StorexClassLoader;
import net.renlenix.storex.StorexException;
import net.renlenix.storex.Writer;

final public class ArrayHandler extends Handler {

	/**
	 * Flag per attribute name returned by getHandledAttributes: class and size map to true, field
	 * to false.
	 */
	private static Map<String, Boolean> attributesMap;

	/**
	 * Next slot that insert writes; starts at 0 and grows by one per child.
	 */
	private int index = 0;
	
	/**
	 * Component type name from the class attribute; insert switches on it, so only handlers built
	 * by the reading constructor can accept children.
	 */
	private String className;
	
	static {
		attributesMap = new HashMap<String, Boolean>() {{ 	put(Names.FIELDNAME, false);
															put(Names.CLASSTAG, true);
															put(Names.SIZETAG, true);
															put(Names.ALLOWOTHERTAGS, false);
															put(Names.MAYHAVECHILDREN, true); }};
	}

	public ArrayHandler(Object father, Field field, String tag, Map<String, String> attributes) throws HandlerException {
		super(father, field, tag, attributes);

		className = attributes.get(Names.CLASSTAG);
		Class<?> myClass = null;
		// Primitive names need their own cases because loadClass only resolves class names, not
		// keywords like int.
		switch (className) {
		case "int":
			myClass = int.class;
			break;

		case "double":
			myClass = double.class;
			break;

		case "float":
			myClass = float.class;
			break;

		case "long":
			myClass = long.class;
			break;

		case "byte":
			myClass = byte.class;
			break;

		case "short":
			myClass = short.class;
			break;

		case "char":
			myClass = char.class;
			break;

		case "boolean":
			myClass = boolean.class;
			break;

		default:
		        try {
				myClass = StorexClassLoader.getInstance().loadClass(attributes.get(Names.CLASSTAG));
			} catch (ClassNotFoundException e) {
				throw new HandlerException("ArrayHandler", HandlerException.HandlingMethod.CONSTRUCTOR, e);
			}
			break;
		}
		// A size that is not a decimal int makes parseInt throw NumberFormatException.
		int size = Integer.parseInt(attributes.get(Names.SIZETAG));
		Object array = Array.newInstance(myClass, size);
		setTarget(array, father, field);
	}

	public ArrayHandler(Object elt) {
		super(elt);
	}

	@Override
	public void createElement(Object element, String fieldname) throws HandlerException {
		try
		{
			Writer.writeStartElement(Names.ARRAYTAG);
			if (fieldname != null)
			{
				Writer.writeAttribute(Names.FIELDNAME, fieldname);
			}

			Class<?> arrayType = element.getClass().getComponentType();

			List<Object> list = new LinkedList<Object>();
			switch (arrayType.getName()) {
			case "double":
				Writer.writeAttribute(Names.SIZETAG, Integer.toString(((double[]) element).length));
				for (double dbl : (double[]) element) {
					list.add(new Double(dbl));
				}
				break;
			case "long":
				Writer.writeAttribute(Names.SIZETAG, Integer.toString(((long[]) element).length));
				for (long lng : (long[]) element) {
					list.add(new Long(lng));
				}
				break;
			case "float":
				Writer.writeAttribute(Names.SIZETAG, Integer.toString(((float[]) element).length));
				for (float flt : (float[]) element) {
					list.add(new Float(flt));
				}
				break;
			case "int":
				Writer.writeAttribute(Names.SIZETAG, Integer.toString(((int[]) element).length));
				for (int i : (int[]) element) {
					list.add(new Integer(i));
				}
				break;
			case "short":
				Writer.writeAttribute(Names.SIZETAG, Integer.toString(((short[]) element).length));
				for (short i : (short[]) element) {
					list.add(new Short(i));
				}
				break;
			case "byte":
				Writer.writeAttribute(Names.SIZETAG, Integer.toString(((byte[]) element).length));
				for (byte b : (byte[]) element) {
					list.add(new Byte(b));
				}
				break;
			case "char":
				Writer.writeAttribute(Names.SIZETAG, Integer.toString(((char[]) element).length));
				for (char c : (char[]) element) {
					// Chars are written as Integer values, and insert casts the Integer back to
					// char, so both sides must keep this pairing.
					list.add(new Integer(c));
				}
				break;
			case "boolean":
				Writer.writeAttribute(Names.SIZETAG, Integer.toString(((boolean[]) element).length));
				for (boolean b : (boolean[]) element) {
					list.add(new Boolean(b));
				}
				break;
			default:
				// Any non-primitive component, including nested arrays, is viewed as Object[] and
				// listed without copying.
				Object[] array = ((Object[]) element);
				Writer.writeAttribute(Names.SIZETAG, Integer.toString(array.length));
				list = Arrays.asList(array);
				break;
			}
			// The component name written here is what the reading constructor's switch and
			// loadClass receive, for example int or java.lang.String.
			Writer.writeAttribute(Names.CLASSTAG, arrayType.getName());
			
			for (Object o : list) {
				Writer.createElement(null, "arrayelement", o);
			}
			
			Writer.writeEndElement();
		} catch (StorexException e) 
		{
			// A HandlerException from a nested element is rethrown as is, keeping the handler name
			// and phase it already carries; other storex errors are wrapped as WRITING.
			if (e instanceof HandlerException)
			{
				throw (HandlerException) e;
			}
			throw new HandlerException("ArrayHandler", HandlerException.HandlingMethod.WRITING, e);
		}
	}

	static boolean handlesRead(String tag) throws HandlerException {
		return Names.ARRAYTAG.equals(tag);
	}

	static boolean handlesWrite(Object object) throws HandlerException {
		return object.getClass().isArray();
	}

	static Map<String, Boolean> getHandledAttributes()
	{
		return attributesMap;
	}
	
	@Override
	public void insert(Handler other) throws HandlerException {
		// Children must arrive in array order; once size children have been stored, another one
		// raises ArrayIndexOutOfBoundsException.
		switch (className) {
		case "int":
			((int[])getTarget())[index] = ((Integer) other.getTarget()).intValue();
			break;
		case "double":
			((double[])getTarget())[index] = ((Double) other.getTarget()).doubleValue();
			break;
		case "long":
			((long[])getTarget())[index] = ((Long) other.getTarget()).longValue();
			break;
		case "float":
			((float[])getTarget())[index] = ((Float) other.getTarget()).floatValue();
			break;
		case "short":
			((short[])getTarget())[index] = ((Short) other.getTarget()).shortValue();
			break;
		case "byte":
			((byte[])getTarget())[index] = ((Byte) other.getTarget()).byteValue();
			break;
		case "char":
			((char[])getTarget())[index] = (char) ((Integer) other.getTarget()).intValue();
			break;
		case "boolean":
			((boolean[])getTarget())[index] = ((Boolean) other.getTarget()).booleanValue();
			break;

		default:
			((Object[])getTarget())[index] = other.getTarget();
			break;				
		}
		index ++;
	}
}
