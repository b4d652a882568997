/*
 * Stand-in for the kernel's client library, which can't be had here: reads
 * one structure from the dotm text that DotmWriter writes, and writes a
 * structure in the kernel's linear form.
 */
package com.tallezo.client.dag;

import com.tallezo.client.MapleNumbers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DagBuilder {

    private static final int INTNEG = 1, INTPOS = 2, STRING = 7, NAME = 8,
            FUNCTION = 18, EXPSEQ = 29, LIST = 30, BACKREF = 56;

    private final byte[] fText;
    private int fPos = 0;
    // every structure read so far, in the order its type character came
    private final List<Dag> fRead = new ArrayList<Dag>();

    private DagBuilder(byte[] text) {
        fText = text;
    }

    /** Reads one structure from dotm text. */
    public static Dag createDag(byte[] dotm) {
        return new DagBuilder(dotm).read();
    }

    /** Writes a structure in linear form. */
    public static String lPrint(Dag dag) {
        switch (dag.getType()) {
            case NAME:
            case INTPOS:
            case INTNEG:
                return dag.getData();
            case STRING:
                return '"' + dag.getData().replace("\\", "\\\\").replace("\"", "\\\"") + '"';
            case FUNCTION:
                return lPrint(dag.getChild(0)) + "(" + lPrint(dag.getChild(1)) + ")";
            case LIST:
                return "[" + join(dag) + "]";
            default:
                return join(dag);
        }
    }

    private static String join(Dag dag) {
        StringBuilder out = new StringBuilder();
        for (Dag child : ((BranchDag) dag).getChildrenAsArray()) {
            out.append(out.length() == 0 ? "" : ", ").append(lPrint(child));
        }
        return out.toString();
    }

    private Dag read() {
        int type = readType();
        if (type == BACKREF) {
            return fRead.get(readShortInteger() - 1);
        }
        if (type == NAME || type == STRING || type == INTPOS || type == INTNEG) {
            Dag leaf = new Dag(type, null);
            fRead.add(leaf);
            leaf.fData = type == NAME ? readName() : type == STRING ? readString()
                    : (type == INTNEG ? "-" : "") + readShortInteger();
            return leaf;
        }
        BranchDag branch = new BranchDag(type);
        fRead.add(branch);
        int children = type == FUNCTION ? 2 : readShortInteger() - 1;
        for (int i = 0; i < children; i++) {
            branch.fChildren.add(read());
        }
        return branch;
    }

    // the characters, then the GARBAGE type character
    private String readName() {
        int length = readShortInteger();
        String name = new String(fText, fPos, length, StandardCharsets.ISO_8859_1);
        fPos += length + 1;
        return name;
    }

    // the characters, then an empty EXPSEQ, which counts as a structure too;
    // the string ends at its first NUL, as the kernel's strings do
    private String readString() {
        int length = readShortInteger();
        StringBuilder string = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = (char) (fText[fPos++] & 0xff);
            string.append(c == '~' ? ' ' : c == '|' ? (char) readShortInteger() : c);
        }
        readType();
        readShortInteger();
        fRead.add(new BranchDag(EXPSEQ));
        int nul = string.indexOf("\0");
        return nul < 0 ? string.toString() : string.substring(0, nul);
    }

    private int readType() {
        int code = (fText[fPos++] & 0xff) - 0x20;
        for (int type = 1; type < MapleNumbers.dotMOutputTable.length; type++) {
            if (MapleNumbers.dotMOutputTable[type] == code) {
                return type;
            }
        }
        throw new IllegalArgumentException("no dag type has the code " + code + " at " + (fPos - 1));
    }

    // '~' when negative; below 0x3A one character, value + 0x21; else hex
    // digits, lowest first, + 0x5B but the last, + 0x6B
    private int readShortInteger() {
        int c = fText[fPos++] & 0xff;
        boolean negative = c == '~';
        if (negative) {
            c = fText[fPos++] & 0xff;
        }
        int value = 0;
        if (c < 0x5B) {
            value = c - 0x21;
        } else {
            int shift = 0;
            for (; c < 0x6B; c = fText[fPos++] & 0xff, shift += 4) {
                value |= (c - 0x5B) << shift;
            }
            value |= (c - 0x6B) << shift;
        }
        return negative ? -value : value;
    }
}
