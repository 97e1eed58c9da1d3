/*
 * Shared string constants: element tag names, the attribute names field, content, size and class,
 * and two keys used only inside handler attribute maps.
 */
package net.renlenix.storex.handlers;

public class Names
{
	/**
	 * Attribute holding the name of the field an element belongs to; handlers write it only when a
	 * field name is given.
	 */
	public final static String FIELDNAME = "field";
	public final static String OBJECTTAG = "object";
	public final static String ARRAYTAG = "array";
	public final static String BYTEARRAYTAG = "bytearray";
	public final static String LISTTAG = "list";
	public final static String MAPTAG = "map";
	public final static String ENUMTAG = "enum";

	public final static String PROPERTYTAG = "property";
	public final static String BOOLEANPROPERTYTAG = "booleanproperty";
	public final static String DOUBLEPROPERTYTAG = "doubleproperty";
	public final static String FLOATPROPERTYTAG = "floatproperty";
	public final static String INTEGERPROPERTYTAG = "integerproperty";
	public final static String LONGPROPERTYTAG = "longproperty";
	public final static String LISTPROPERTYTAG = "listproperty";
	public final static String MAPPROPERTYTAG = "mapproperty";

	public final static String STRINGTAG = "string";
	public final static String DATETAG = "date";
	public final static String FLOATTAG = "float";
	public final static String INTEGERTAG = "integer";
	public final static String LONGTAG = "long";
	public final static String DOUBLETAG = "double";
	public final static String BOOLEANTAG = "boolean";
	public final static String SHORTTAG = "short";
	public final static String BYTETAG = "byte";

	/**
	 * Scalar handlers put their value in this attribute; ObjectPropertyHandler also passes it to
	 * Writer.createElement for list items and generic property values.
	 */
	public final static String CONTENTTAG = "content";
	public final static String SIZETAG = "size";
	public final static String CLASSTAG = "class";

	/**
	 * Keys in handler attribute maps alongside attribute names, not attributes that the handlers
	 * write.
	 */
	public final static String ALLOWOTHERTAGS = "allowOtherTags";
	public final static String MAYHAVECHILDREN = "mayHaveChildren";
}
