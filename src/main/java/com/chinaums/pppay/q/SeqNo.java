/*
 * Wraps an int sequence value; the nested Update records a move between two such values together
 * with the payload that caused it.
 */
package com.chinaums.pppay.q;

/**
 * Int value wrapper; instances are compared by their value.
 */
public final class SeqNo {
    public static final class Update {
        public int from;
        public int to;
        public Object payload;

        public Update(int from, int to, Object payload) {
            this.from = from;
            this.to = to;
            this.payload = payload;
        }
    }

    private final int value;

    public SeqNo(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
