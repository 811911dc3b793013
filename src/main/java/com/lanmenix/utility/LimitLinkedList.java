/*
 * A LinkedList whose two add overloads drop the tail element whenever an insertion would leave
 * more than capacity elements.
 */
package com.lanmenix.utility;

import java.util.LinkedList;

public class LimitLinkedList<T> extends LinkedList<T> {

    private int capacity;

    public LimitLinkedList(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public boolean add(T object) {
        // The check runs before appending, so with capacity 3 holding [a, b, c], add(d) removes c
        // and yields [a, b, d].
        if (size() + 1 > capacity) {
            super.removeLast();
        }
        return super.add(object);
    }

    @Override
    public void add(int location, T object) {
        super.add(location, object);
        if (size() > capacity) {
            super.removeLast();
        }
    }

}
