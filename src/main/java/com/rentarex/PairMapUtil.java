package com.rentarex;

import java.util.AbstractMap;
import java.util.Map;

public abstract class PairMapUtil {

    /**
     * Builds a two-entry map from these pairs through Map.ofEntries. The raw Map type means
     * callers get no type checks.
     */
    static public Map mapOfPairs(Object k1, Object v1, Object k2, Object v2) {
        return Map.ofEntries(new Map.Entry[]{new AbstractMap.SimpleEntry<>(k1, v1),
                new AbstractMap.SimpleEntry<>(k2, v2)});
    }
}
