/*
 * Stand-in for the math kernel, a host program that is not rebuilt here:
 * the callbacks through which the kernel reports output and errors.
 */
package com.tallezo.openmaple;

public interface EngineCallBacks {

    /** The output of a statement; tag 1: a value in linear form. */
    public void textCallBack(Object data, int tag, String text);

    /** An error, at an offset into the statement text (-1 when none applies). */
    public void errorCallBack(Object data, int offset, String message);
}
