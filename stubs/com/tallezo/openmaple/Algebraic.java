/*
 * Stand-in for the math kernel, a host program that is not rebuilt here: a
 * value or an unevaluated expression of the kernel.
 */
package com.tallezo.openmaple;

public abstract class Algebraic {

    /** The linear form. */
    public abstract String toString();
}
