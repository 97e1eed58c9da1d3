// Stand-in for the maker's property library, which no registry serves.
package net.renlenix.liteprops;

public class BooleanProperty extends Property<Boolean>
{
	public BooleanProperty() {
		super(false);
	}
}
