package com.tallezo.mathlib.worksheet;

/**
 * One item of output of an ExecutionGroup: math, as a statement in the
 * kernel's linear form, or text.
 */
public class OutputData {

    /**
     * The output's text.
     */
    public String data;

    /**
     * 0 for math, 1 for text.
     */
    public int type;

    /**
     * true until the comparator rejects the item.
     */
    public boolean accepted = true;

    /**
     * Constructs an <code>OutputData</code> object.
     *
     * @param data The output's text.
     * @param type 0 for math, 1 for text.
     */
    public OutputData(String data, int type) {
        this.data = data;
        this.type = type;
    }
}
