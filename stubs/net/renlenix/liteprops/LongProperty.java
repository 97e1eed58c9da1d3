// Stand-in for the maker's property library, which no registry serves.
package net.renlenix.liteprops;

public class LongProperty extends Property<Long>
{
	public LongProperty(long value) {
		super(value);
	}
}
