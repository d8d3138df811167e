package c5;

import java.util.Iterator;
import java.util.List;

public final class r_2 implements u5.c_2 {
    public final int a;
    public final Object b;

    public r_2(int a, Object b) {
        this.a = a;
        this.b = b;
    }

    // a selects the source kind: 0 wraps a List, any other value means b already is an Iterator.
    @Override
    public final Iterator iterator() {
        // Kind 0 returns a new iterator on each call; any other kind hands back the same stored
        // Iterator, so it can only be traversed once.
        switch (this.a) {
            case 0:
                return ((List) this.b).iterator();
            default:
                return (Iterator) this.b;
        }
    }
}
