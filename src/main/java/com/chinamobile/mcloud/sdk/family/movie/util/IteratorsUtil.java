/*
 * Counts the elements of any Iterable, using Collection.size when available and otherwise
 * iterating once.
 */
package com.chinamobile.mcloud.sdk.family.movie.util;

/**
 * Iterable工具
 */
public class IteratorsUtil {

    /**
     * 元素个数，null为0
     */
    public static int size(Iterable<?> iterable) {
        if (iterable == null) {
            return 0;
        }
        if (iterable instanceof java.util.Collection) {
            return ((java.util.Collection<?>) iterable).size();
        }
        int size = 0;
        // Uses a fresh iterator, so a one-shot Iterable is used up afterwards.
        for (Object ignored : iterable) {
            size++;
        }
        return size;
    }
}
