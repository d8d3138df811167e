/*
 * Builds maps from pairs. a picks a LinkedHashMap capacity so the expected entries fit under the
 * default 0.75 load factor without resizing. b and c copy the pairs in order, and a later
 * duplicate key overwrites an earlier one. c returns a singleton map when there is exactly one
 * pair.
 */
package c5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import b5.Pair;

import p5.Intrinsics;

public abstract class x_2 {
    public static int a(int expectedSize) {
        if (expectedSize < 0) {
            // Negative sizes are returned unchanged.
            return expectedSize;
        }
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < 1073741824) {
            // Example: 12 expected entries give 12 / 0.75 + 1 = 17.
            return (int) ((((float) expectedSize) / 0.75f) + 1.0f);
        }
        // From 2^30 upward the capacity is clamped to Integer.MAX_VALUE.
        return Integer.MAX_VALUE;
    }

    public static Map b(Pair... pairs) {
        if (pairs.length > 0) {
            Map destination$iv = new LinkedHashMap(a(pairs.length));
            for (Pair pair : pairs) {
                destination$iv.put(pair.first, pair.second);
            }
            return destination$iv;
        }
        // With no pairs the result is u_2.K, not a new map.
        return u_2.K;
    }

    public static Map c(ArrayList $this$toMap) {
        switch ($this$toMap.size()) {
            case 0:
                return u_2.K;
            case 1:
                Pair pair = (Pair) $this$toMap.get(0);
                Intrinsics.checkNotNullParameter(pair, "pair");
                Map singletonMap = Collections.singletonMap(pair.first, pair.second);
                Intrinsics.checkNotNullExpressionValue(singletonMap, "singletonMap(...)");
                return singletonMap;
            default:
                // Two or more pairs are read by index, in list order.
                Map destination$iv = new LinkedHashMap(a($this$toMap.size()));
                int size = $this$toMap.size();
                for (int i = 0; i < size; i++) {
                    Pair pair2 = (Pair) $this$toMap.get(i);
                    destination$iv.put(pair2.first, pair2.second);
                }
                return destination$iv;
        }
    }
}
