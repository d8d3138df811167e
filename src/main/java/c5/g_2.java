/*
 * Abstract set base whose size() is whatever the subclass's b() returns.
 */
package c5;

import java.util.AbstractSet;
import java.util.Set;

public abstract class g_2 extends AbstractSet implements Set {
	public g_2() {
	}

	public abstract int b();

	@Override // java.util.AbstractCollection, java.util.Collection
	public final int size() {
		return b();
	}

	public g_2(int i) {
	}
}
