/*
 * Appends every element of an Iterable to an ArrayList, in one addAll call when it is a Collection
 * and one element at a time otherwise.
 */
package c5;

import java.util.ArrayList;
import java.util.Collection;

import p5.Intrinsics;

public abstract class q_2 extends p_2 {
    public static void g(ArrayList $this$addAll, Iterable elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        if (elements instanceof Collection) {
            $this$addAll.addAll((Collection) elements);
            return;
        }
        for (Object o : elements) {
            $this$addAll.add(o);
        }
    }
}
