/*
 * Abstract list base where size() returns b() and remove(int) returns c(int), so subclasses
 * provide those two methods instead.
 */
package c5;

import java.util.AbstractList;
import java.util.List;

public abstract class f extends AbstractList implements List {
	public f() {
	}

	public abstract int b();

	public abstract Object c(int i);

	@Override // java.util.AbstractList, java.util.List
	public final Object remove(int i) {
		return c(i);
	}

	@Override // java.util.AbstractCollection, java.util.Collection
	public final int size() {
		return b();
	}

	public f(int i) {
	}
}
