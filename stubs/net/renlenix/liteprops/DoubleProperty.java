// Stand-in for the maker's property library, which no registry serves.
package net.renlenix.liteprops;

public class DoubleProperty extends Property<Double>
{
	public DoubleProperty(double value) {
		super(value);
	}
}
