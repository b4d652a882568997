package com.tallezo.mathlib.xmltools.util;

/**
 * A growable stack of ints, used to keep counts and buffer positions
 * while nested structures are written or filtered.
 */
public class IntStack {

    private int[] fData = new int[16];
    private int fSize = 0;

    /**
     * Pushes a value onto the stack.
     */
    public void push(int value) {
        if (fSize == fData.length) {
            int[] data = new int[fData.length * 2];
            System.arraycopy(fData, 0, data, 0, fSize);
            fData = data;
        }
        fData[fSize++] = value;
    }

    /**
     * Removes the value on top of the stack and returns it.
     */
    public int pop() {
        return fData[--fSize];
    }

    /**
     * Empties the stack.
     */
    public void clear() {
        fSize = 0;
    }
}
