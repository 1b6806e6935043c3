/*
 * Holds two values of any types; both fields are final and set once by the constructor.
 */
package com.talvinix.vvsdk.util;

public class ItemPair<A, B> {
    private final A first;
    private final B second;

    public ItemPair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }
}
