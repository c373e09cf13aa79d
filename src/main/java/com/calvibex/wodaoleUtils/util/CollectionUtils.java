/*
 * Null-tolerant emptiness tests for any Iterable, plus builders of mutable sets and lists from
 * varargs.
 */
package com.calvibex.wodaoleUtils.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CollectionUtils {

    public static <T> boolean isNotEmpty(Iterable<T> collection){
        return !isEmpty(collection);
    }

    public static <T> boolean isEmpty(Iterable<T> collection){
        // Treats null as empty. Otherwise it only checks for a first element, so it works on any
        // Iterable.
        return (collection == null || !collection.iterator().hasNext());
    }

    /**
     * Duplicates collapse, so createSet(1, 1, 2) holds two elements.
     */
    public static <T> Set<T> createSet(T... initElements){
        Set<T> set = new HashSet<T>();
        Collections.addAll(set, initElements);
        return set;
    }

    public static <T> List<T> createList(T... initElements){
        List<T> list = new ArrayList<T>();
        Collections.addAll(list, initElements);
        return list;
    }
}
