// Stand-in for the maker's property library, which no registry serves.
package net.renlenix.liteprops;

public class FloatProperty extends Property<Float>
{
	public FloatProperty(float value) {
		super(value);
	}
}
