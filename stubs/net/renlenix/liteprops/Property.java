// Stand-in for the maker's property library, which no registry serves: a property holds one value.
package net.renlenix.liteprops;

public class Property<T>
{
	private T value;

	public Property(T value) {
		this.value = value;
	}

	public T get() {
		return value;
	}

	public void set(T value) {
		this.value = value;
	}
}
