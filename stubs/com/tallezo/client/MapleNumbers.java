/*
 * Stand-in for the kernel's client library, which can't be had here: the
 * table of dotm type codes that DotmWriter writes and DagBuilder reads.
 */
package com.tallezo.client;

public class MapleNumbers {

    /**
     * Maps each dag type code (1 to 60) to its code in the dotm text; the
     * type's character is (char) (dotMOutputTable[type] + 0x20).
     */
    public static final int[] dotMOutputTable = new int[61];

    static {
        for (int type = 0; type < dotMOutputTable.length; type++) {
            dotMOutputTable[type] = type;
        }
    }
}
