/*
 * Serializable, so instances can travel inside lists such as CellHourCounter; equals and hashCode
 * are not overridden, so two triples are equal only when they are the same object.
 */
package app.core.util;

import java.io.Serializable;

/**
 * Three values kept together; only the third can be replaced after construction.
 */
public class Triple<A, B, C> implements Serializable {
    private final A first;
    private final B second;
    private C third;

    public Triple(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    public C getThird() {
        return third;
    }

    public void setThird(C third) {
        this.third = third;
    }

    @Override
    public String toString() {
        // TargetingTest compares this text, such as "(11, 2, 3)", so changing the format breaks
        // it.
        return "(" + first + ", " + second + ", " + third + ")";
    }
}
