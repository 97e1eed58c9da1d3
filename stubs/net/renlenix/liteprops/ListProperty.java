// Stand-in for the maker's property library, which no registry serves: a property that holds a list.
package net.renlenix.liteprops;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListProperty<T> extends Property<List<T>> implements Iterable<T>
{
	public ListProperty() {
		super(new ArrayList<T>());
	}

	public void add(T item) {
		get().add(item);
	}

	@Override
	public Iterator<T> iterator() {
		return get().iterator();
	}
}
