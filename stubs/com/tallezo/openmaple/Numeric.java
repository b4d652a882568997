/*
 * Stand-in for the math kernel, a host program that is not rebuilt here: an
 * integer of the kernel.
 */
package com.tallezo.openmaple;

public class Numeric extends Algebraic {

    final long fValue;

    Numeric(long value) {
        fValue = value;
    }

    public int intValue() {
        return (int) fValue;
    }

    public String toString() {
        return Long.toString(fValue);
    }
}
