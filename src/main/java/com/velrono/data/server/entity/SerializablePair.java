/*
 * Immutable two-value pair that can be Java-serialized when both values can be. Its equals and
 * hashCode are based on the values.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

/**
 * 可序列化的Pair
 */
public class SerializablePair<F, S> implements Serializable {
    public final F first;
    public final S second;

    public SerializablePair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Matches any SerializablePair whatever its type arguments, since generics are erased at
     * runtime. Both components must be equal.
     */
    public boolean equals(Object o) {
        if (!(o instanceof SerializablePair)) {
            return false;
        }
        SerializablePair p = (SerializablePair) o;
        return objectsEqual(p.first, first) && objectsEqual(p.second, second);
    }

    /**
     * Equality that tolerates null: two nulls are equal, and a null never equals a non-null.
     */
    private static boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * XORs the two component hashes, with null counting as 0. So (a, b) and (b, a) hash the same,
     * and a pair of two equal values hashes to 0.
     */
    public int hashCode() {
        return ((first == null) ? 0 : first.hashCode()) ^ ((second == null) ? 0 : second.hashCode());
    }

    public String toString() {
        return "SerializablePair{" + first + " " + second + "}";
    }

    /**
     * Factory that infers the type arguments from the values.
     */
    public static <A, B> SerializablePair<A, B> create(A a, B b) {
        return new SerializablePair<A, B>(a, b);
    }
}
