/*
 * Read-only view over a slice of another e_2, starting at offset L with length M. Each read is
 * sent to the backing list at L plus the index.
 */
package c5;

import java.util.List;
import java.util.RandomAccess;

import app.work.HashUtils;

public final class d_2 extends e_2 implements RandomAccess {
	public final e_2 K;
	public final int L;
	public final int M;

	public d_2(e_2 list, int i, int i2) {
		this.K = list;
		this.L = i;
		x3.q_2.a(i, i2, list.b());
		this.M = i2 - i;
	}

	@Override // c5.e_2
	public final int b() {
		return this.M;
	}

	@Override // c5.e_2
	public final Object get(int i) {
		int i2 = this.M;
		if (i >= 0 && i < i2) {
			return this.K.get(this.L + i);
		}
		throw new IndexOutOfBoundsException(HashUtils.indexMessage(i, i2, "index: ", ", size: "));
	}

	@Override // c5.e_2, java.util.List
	public final List subList(int i, int i2) {
		x3.q_2.a(i, i2, this.M);
		int i3 = this.L;
		// A sublist of a view points straight at the backing list with the offsets added, so
		// subList(1, 3) on a view with L = 2 covers indices 3 and 4.
		return new d_2(this.K, i + i3, i3 + i2);
	}
}
