/*
 * Stand-in for the kernel's client library, which can't be had here: one
 * structure of kernel data, read from dotm text by DagBuilder. A Dag holds
 * a leaf (a name, a string or an integer); a BranchDag holds children.
 */
package com.tallezo.client.dag;

public class Dag {

    protected int fType;
    protected String fData;

    public Dag(int type, String data) {
        fType = type;
        fData = data;
    }

    /** The dag type code (see DotmUtils.getDagName). */
    public int getType() {
        return fType;
    }

    /** A leaf has no children. */
    public Dag getChild(int index) {
        throw new IndexOutOfBoundsException("a " + fType + " dag has no children");
    }

    /** The text of a name or a string, the decimal value of an integer. */
    public String getData() {
        return fData;
    }
}
