/*
 * Small list helpers that check their arguments for null: the last index of a list, a one-element
 * list, a list from varargs, a growable copy of varargs, and a method that throws on index
 * overflow.
 */
package c5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import p5.Intrinsics;

public abstract class l_2 {
    public static int a(List $this$lastIndex) {
        Intrinsics.checkNotNullParameter($this$lastIndex, "<this>");
        // An empty list gives -1.
        return $this$lastIndex.size() - 1;
    }

    public static List b(Object element) {
        List singletonList2 = Collections.singletonList(element);
        Intrinsics.checkNotNullExpressionValue(singletonList2, "singletonList(...)");
        return singletonList2;
    }

    public static List c(Object... elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        if (elements.length > 0) {
            return j_2.b(elements);
        }
        // Empty varargs return t.K instead of building a new list.
        return t.K;
    }

    public static ArrayList d(Object... elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        if (elements.length == 0) {
            // A fresh list is built on each call, so callers may add to it.
            return new ArrayList<>();
        }
        return new ArrayList<>(new h_2(elements, true));
    }

    public static void e() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
