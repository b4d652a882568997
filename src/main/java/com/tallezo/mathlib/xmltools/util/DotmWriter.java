package com.tallezo.mathlib.xmltools.util;

import com.tallezo.client.MapleNumbers;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 *  This is a support class for writing a string representation of an
 *  expression as a .m-equivalent encoding.
 *  This class can be used to write constructs to .m format using calls that are more intuitive than
 *  writing to a StringBuffer directly.
 */
public class DotmWriter {

	private StringBuffer fOutputBuffer = new StringBuffer(); // the output as a .m escape stream
	private IntStack fUnknownSizeDagStack = new IntStack(); // use during
															// dag insertion of
															// size at the end
	private IntStack fChildCountStack = new IntStack(); // used during
														// recursive parse to
														// keep counts
	private int fCurrentChildCount = 0; // used for children counting

	private int fDagCount = 0; // counts the number of dags
	private HashMap fNAMETable = new HashMap(); // used to keep track of .m
												// NAMEs

	private static final boolean DEBUG = false;
	private static Logger logger;

	/**
	 * Clears prior processing. Must call whenver the same converter is to be used for writing a different expression.
	 */
	public void reset() {
		fUnknownSizeDagStack.clear();
		fChildCountStack.clear();
		fNAMETable.clear();
		fDagCount = 0;
		fCurrentChildCount = 0;
		fOutputBuffer = new StringBuffer();
	}
	
	/**
	 * Returns the dag string
	 */
	public String toString() {
		return fOutputBuffer.toString();
	}
	
	/**
	 * Returns the dag count
	 */
	public int getDagCount() {
		return fDagCount;
	}

	/**
	 * Write a string representing a name to the buffer using a NAME dag,
	 * or a back reference if the name was already written.
	 * 
	 * @param name
	 *            name as representing variables, functions, user statements
	 */
	public void writeNAME(String name) {
		if (fNAMETable.containsKey(name)) {
			writeBACKREF(((Integer) fNAMETable.get(name)).intValue());
		} else {
			fDagCount++;
			fCurrentChildCount++;
			fOutputBuffer.append(toDagType(8)); // append the dag code for NAME
			fOutputBuffer.append(toShortInteger(name.length()));
			fOutputBuffer.append(name);
			writeGARBAGE();
			fNAMETable.put(name, new Integer(fDagCount)); // track the numbering
		}
	}

	/**
	 * Writes the beginning of a FUNCTION dag and its name.
	 * 
	 * @param name
	 *            function name
	 */
	public void startFUNCTION(String name) {
		fDagCount++;
		fChildCountStack.push(fCurrentChildCount + 1);
		fCurrentChildCount = 0;
		fOutputBuffer.append(toDagType(18));
		this.writeNAME(name);
	}

	/**
	 * Writes the end of a FUNCTION dag call.
	 */
	public void endFUNCTION() {
		endDag(18, true);
	}

	/**
	 * Writes a GARBAGE dag
	 */
	public void writeGARBAGE() {
		fOutputBuffer.append(toDagType(57));
	}

	/**
	 * Dissolve the string into its individual characters and escape it,
	 * followed by an EXPSEQ dag.
	 * 
	 * @param string
	 *            String object
	 */
	public void writeSTRING(String string) {
		fDagCount++;
		fCurrentChildCount++;
		fOutputBuffer.append(toDagType(7));
		fOutputBuffer.append(toShortInteger(string.length()));
		char ch;
		for (int i = 0; i < string.length(); i++) {
			ch = string.charAt(i);
			if (ch > 0x20 && ch < 0x7B) {
				fOutputBuffer.append(ch);
			} else if (ch == 0x20) {
				fOutputBuffer.append('~');
			} else {
				fOutputBuffer.append('|');
				fOutputBuffer.append(toShortInteger(ch & 0xff));
			}
		}
		fDagCount++;
		fOutputBuffer.append(toDagType(29)); // 29 = EXPSEQ
		fOutputBuffer.append(toShortInteger(1));// Translate ref to short int
												// (char)
	}

	/**
	 * Writes a BACKREFERENCE to the buffer where referNumber is the
	 * previously cached item.
	 * 
	 * @param referNumber
	 *            previously defined dag no.
	 */
	public void writeBACKREF(int referNumber) {
		fCurrentChildCount++;
		fOutputBuffer.append(toDagType(56));
		fOutputBuffer.append(toShortInteger(referNumber));
	}

	/**
	 * Start a Dag object or variable length dag in the buffer.
	 * 
	 * @param dagType
	 *            <code>int</code> code to represent a dag string.
	 */
	public void startDag(int dagType) {
		fDagCount++;
		fChildCountStack.push(fCurrentChildCount + 1);
		fCurrentChildCount = 0;
		fOutputBuffer.append(toDagType(dagType));
		fUnknownSizeDagStack.push(fOutputBuffer.length());
	}

	/**
	 * Start a dag object or fixed length dag in the buffer.
	 * 
	 * @param dagType
	 *            <code>int</code> code to represent a dag string.
	 * @param argCount
	 *            No. of arguments to write.
	 */
	public void startDag(int dagType, int argCount) {
		fDagCount++;
		fChildCountStack.push(fCurrentChildCount + 1);
		fCurrentChildCount = 0;
		fOutputBuffer.append(toDagType(dagType));
		fOutputBuffer.append(toShortInteger(argCount+1));
	}

	/**
	 * End object or variable length dag by writing the number of component
	 * pieces.
	 * 
	 * @param dagType
	 *            <code>int</code> code to represent a dag string.
	 * @param forFixedLength
	 *            True if expressionDag beginning was fixed length
	 */
	public void endDag(int dagType, boolean forFixedLength) {
		int markNext;
		if (!forFixedLength) {
			markNext = fUnknownSizeDagStack.pop();
			// Insert the fCurrentChildCount here as the length
			fOutputBuffer.insert(markNext, toShortInteger(fCurrentChildCount+1));
		}
		fCurrentChildCount = fChildCountStack.pop();
	}

	/**
	 * Translate a <code>int</code> representing a dag type to .m escaped encoded character.
	 * 
	 * @param c
	 *            <code>int</code> dag type
	 * @return (char)<code>int</code> representation for .m escaped file.
	 */
	private static char toDagType(int c) {
		return (char) (MapleNumbers.dotMOutputTable[c] + 0x21 - 1);
	}

	/**
	 * Translate an integer to .m dag format integer representation.
	 * 
	 * @param value
	 *            <code>int</code> number
	 * @return An encoded string for the integer
	 */
	private static String toShortInteger(int value) {
		StringBuffer outString = new StringBuffer();
		if (value < 0) {
			outString.append('~');
			value = value * -1;
		}

		if (value < 0x3A) {
			outString.append((char) (value + 0x21));
		} else {
			int hexValue;
			while (value != 0) {
				hexValue = value & 0x0F;
				value = value >> 4;
				if (value == 0) {
					outString.append((char) (hexValue + 0x6B));
				} else {
					outString.append((char) (hexValue + 0x5B));
				}
			}
		}

		return outString.toString();
	}

}
