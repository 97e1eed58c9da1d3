// Stand-in for the maker's property library, which no registry serves.
package net.renlenix.liteprops;

public class IntegerProperty extends Property<Integer>
{
	public IntegerProperty(int value) {
		super(value);
	}
}
