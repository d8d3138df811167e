/*
 * Read-only iterator with three modes chosen by the constructor. It walks an e_2 by index, walks
 * an Object array, or walks another iterator after skipping a number of leading elements. K
 * records the mode, M holds the source and L holds the position or the remaining skip count.
 * remove throws UnsupportedOperationException in every mode.
 */
package c5;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.Intrinsics;

public class b_2 implements Iterator {
	public final int K;
	public final Object M;
	/**
	 * In modes 0 and 1 this is the index of the next element; in mode 2 it is the number of
	 * elements still to skip, counting down to 0.
	 */
	public int L;

	public b_2(Object[] array) {
		this.K = 1;
		Intrinsics.checkNotNullParameter(array, "array");
		this.M = array;
	}

	@Override // java.util.Iterator
	public final boolean hasNext() {
		int i;
		Iterator it;
		switch (this.K) {
			case 0:
				i = this.L;
				e_2 list = (e_2) this.M;
				if (i < list.b()) {
					return true;
				}
				return false;
			case 1:
				i = this.L;
				Object[] array = (Object[]) this.M;
				if (i < array.length) {
					return true;
				}
				return false;
			default:
				it = (Iterator) this.M;
				// Skipping is lazy and happens once: with L = 2 over x, y, z, the first call drops
				// x and y, and the next element is z.
				while (this.L > 0 && it.hasNext()) {
					it.next();
					this.L--;
				}
				return it.hasNext();
		}
	}

	@Override // java.util.Iterator
	public final Object next() {
		Object element;
		Iterator it;
		switch (this.K) {
			case 0:
				if (hasNext()) {
					e_2 list = (e_2) this.M;
					int i = this.L;
					this.L = i + 1;
					return list.get(i);
				}
				throw new NoSuchElementException();
			case 1:
				try {
					Object[] array = (Object[]) this.M;
					int i2 = this.L;
					this.L = i2 + 1;
					element = array[i2];
					break;
				} catch (ArrayIndexOutOfBoundsException e) {
					// Undoes the increment, so after a failed call L stays at the array length.
					this.L--;
					throw new NoSuchElementException(e.getMessage());
				}
			default:
				it = (Iterator) this.M;
				while (this.L > 0 && it.hasNext()) {
					it.next();
					this.L--;
				}
				element = it.next();
				break;
		}
		return element;
	}

	@Override // java.util.Iterator
	public final void remove() {
		switch (this.K) {
			case 0:
				throw new UnsupportedOperationException("Operation is not supported for read-only collection");
			case 1:
				throw new UnsupportedOperationException("Operation is not supported for read-only collection");
			default:
				throw new UnsupportedOperationException("Operation is not supported for read-only collection");
		}
	}

	public b_2(e_2 list) {
		this.K = 0;
		this.M = list;
	}

	public b_2(u5.b_2 sequence) {
		this.K = 2;
		this.M = sequence.a.iterator();
		this.L = sequence.b;
	}
}
