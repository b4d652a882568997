package com.tallezo.mathlib.worksheet;

import com.tallezo.client.dag.Dag;
import com.tallezo.client.dag.DagBuilder;
import com.tallezo.externalcall.MapleException;
import com.tallezo.openmaple.Algebraic;
import com.tallezo.openmaple.Numeric;
import com.tallezo.util.Base64Encoder;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * A class used to keep track of all of the ExecutionGroup data
 * for one Worksheet. The data includes a list of ExecutionGroup
 * elements in the Worksheet and an association between each
 * and its respective input (as a textual Maple statement) and
 * respective output (as an array of OutputData objects.
 */
public class WorksheetData {

    /**
     * The Elements representing the ExecutionGroups in a potential
     * associated Worksheet's tree of data. The values associated
     * with these keys are of type WorksheetData.ExecutionGroupData
     */
    protected LinkedHashMap fData;

    /**
     * The current ExecutionGroup that is being read.
     */
    protected Element fCurrentExecutionGroup;

    /**
     * An iterator for stepping through all of the ExecutionGroupData in
     * the Worksheet
     */
    protected Iterator fDataIterator;

    /**
     * Data for the ExecutionGroup that is currently being
     * read from.
     */
    protected ExecutionGroupData fCurrentGroupData;

    /**
     * Storage for represent the input being built up by the scanner.
     */
    protected StringBuffer fCurrentInput;

    /**
     * Storage for the output being built up by the scanner.
     */
    protected LinkedList fCurrentOutput;

    /**
     * Current input index into fCurrentGroupData.input
     */
    protected int fInputCounter;

    /**
     * Current output index into fCurrentGroupData.output
     */
    protected int fOutputCounter;

    protected final static boolean DEBUG = false;

    protected static Logger logger = null;

    /**
     * Constructs a <code>WorksheetData</code> object.
     */
    public WorksheetData() {
        fData = new LinkedHashMap();
        fCurrentInput = new StringBuffer();
        fCurrentOutput = new LinkedList();
    }

    /**
     * Resets all of the internal data
     */
    public void clear() {
        fData = new LinkedHashMap();
        fCurrentInput.setLength(0);
        fCurrentOutput.clear();
    }

    /**
     * Cause all subsequent input and output to be associated
     * with this ExecutionGroup.
     *
     * @param executionGroup The current ExecutionGroup element
     */
    public void startNewExecutionGroup(Element executionGroup) {
        fCurrentInput.setLength(0);
        fCurrentOutput.clear();
        fCurrentExecutionGroup = executionGroup;
    }

    /**
     * Adds the current Input and output to the a new entry
     * in fData.
     */
    public void flush() {
        // add a new entry only if there is a current group specified
        if (fCurrentExecutionGroup != null) {
            String input = fCurrentInput.toString();
            String[] inputAsArray = null;

            // Try to split the input string based on statement boundaries,
            // but default to just one string if something goes wrong...
            try {
                inputAsArray = splitInput(input);
            } catch (MapleException e) {
                inputAsArray = new String[]{input};
            }
            Object[] outputRef = fCurrentOutput.toArray();
            OutputData[] outputAsArray = new OutputData[outputRef.length];
            System.arraycopy(outputRef, 0, outputAsArray, 0, outputRef.length);

            ExecutionGroupData exec = new ExecutionGroupData(inputAsArray, outputAsArray);
            fData.put(fCurrentExecutionGroup, exec);
        }
    }

    /**
     * Flushes explicit input and output data to this Executiongroup.
     *
     * @param input  The complete input to this ExecutionGroup
     * @param output The accumulated output from evaluating the input in the context
     *               of this ExecutionGroup     
     */
    public void flush(String[] input, OutputData[] output) {
        if (fCurrentExecutionGroup != null) {
            ExecutionGroupData exec = new ExecutionGroupData(input, output);
            fData.put(fCurrentExecutionGroup, exec);
        }
    }

    /**
     * Adds to the current input. Simply appends input to the end
     * of the text that has been accumulated so far.
     *
     * @param input The input to add.
     */
    public void addInput(String input) {
        if (input != null && !"".equals(input)) {

            input = input.trim();
            if (input != null && !"".equals(input)) {

                // ignore executable workaround syntax
                if (input.charAt(0) != '!' && input.charAt(0) != '?') {

                    // remove everything after the first pound sign, if there is one.
                    int poundSignIndex = input.indexOf('#');
                    String temp;
                    switch (poundSignIndex) {
                        case -1:
                            temp = input;
                            break;
                        case 0: // a line that is all comment
                        default:
                            temp = input.substring(0, poundSignIndex);
                            break;
                    }

                    fCurrentInput.append(temp);
                }
            }
        }
    }

    /**
     * Adds a string that represents the output. Simply appends
     * output to the end of the text that has been accumulated so
     * far.
     *
     * @param output The output to add.
     */
    public void addOutput(OutputData output) {
        fCurrentOutput.addLast(output);
    }

    public void addTextOutput(String output) {
        if (output != null) {
            fCurrentOutput.addLast(new OutputData(output, 1));
        }
    }

    public void addMathOutput(String output) {
        try {
            Dag dag = DagBuilder.createDag(Base64Encoder.decode(output).getBytes());
            String dagOutput = DagBuilder.lPrint(dag) + ";";
            fCurrentOutput.addLast(new OutputData(dagOutput, 0));
        } catch (IOException io) {
            // couldn't decode output, ignore it
        }
    }


    ///////////////////////////////
    //
    // Iteration methods
    //
    ///////////////////////////////

    /**
     * Resets the iterator.
     */
    public void resetIterator() {
        fDataIterator = fData.keySet().iterator();
    }

    /**
     * Returns the number of ExecutionGroups.
     *
     * @return The number of ExecutionGroups.
     */
    public int getNumberOfExecutionGroups() {
        return fData.size();
    }

    /**
     * Returns true if there are further entires in the data, false if
     * we've hit the end of the execution groups.
     *
     * @return <code>true</code> if there is more data, <code>false</code> if the end of the data
     *         has been reached.
     */
    public boolean hasMoreExecutionGroups() {
        return fDataIterator.hasNext();
    }

    /**
     * Advances to the next entry in the data.
     */
    public void goToNextExecutionGroup() {
        fInputCounter = 0;
        fOutputCounter = 0;
        fCurrentExecutionGroup = (Element) fDataIterator.next();
        fCurrentGroupData = (ExecutionGroupData) fData.get(fCurrentExecutionGroup);
    }

    /**
     * Returns the current ExecutionGroup's Element.
     *
     * @return the current ExecutionGroup's Element.
     */
    public Element getCurrentExecutionGroup() {
        return fCurrentExecutionGroup;
    }

    ///////////////////////////////
    //
    // Data methods
    //
    ///////////////////////////////

    /**
     * With the current ExecutionGroup, set the data's input field to the
     * given input.
     *
     * @param input The input data for this entry
     */
    public void setInput(String[] input) {
        fCurrentGroupData.input = input;
    }

    /**
     * With the current ExecutionGroup, set the data's output field to the
     * given output.
     *
     * @param output The output data for this entry
     */
    public void setOutput(OutputData[] output) {
        fCurrentGroupData.output = output;
    }

    /**
     * Determines if the current ExecutionGroup has more input items
     * available.
     *
     * @return <code>true</code> if the current ExecutionGroup has more input, <code>false</code> if the
     *         end has been reached.
     */
    public boolean hasMoreInput() {
        // no input
        if (fCurrentGroupData.input == null) {
            return false;
        }
        return fInputCounter < fCurrentGroupData.input.length;
    }

    /**
     * Returns a reference to the entire field of input for the
     * current ExecutionGroup.
     *
     * @return A reference to the input for the current ExecutionGroup.
     */
    public String[] getCurrentInput() {
        return fCurrentGroupData.input;
    }

    /**
     * Returns a reference to the output for the current
     * ExecutionGroup.
     *
     * @return A reference to the output for the current ExecutionGroup.
     */
    public OutputData[] getCurrentOutput() {
        return fCurrentGroupData.output;
    }

    /**
     * Returns a reference to the output for the given
     * ExecutionGroup.
     *
     * @param executionGroup The ExecutionGroup element to look up
     * @return A reference to the output for the given ExecutionGroup.
     */
    public OutputData[] getOutput(Element executionGroup) {
        ExecutionGroupData exec = (ExecutionGroupData) fData.get(executionGroup);
        return exec.output;
    }

    /**
     * Determines if the current ExecutionGroup has more output items
     * available.
     *
     * @return <code>true</code> if the current ExecutionGroup has more output, <code>false</code> if the
     *         end has been reached.
     */
    public boolean hasMoreOutput() {
        // no output
        if (fCurrentGroupData.output == null) {
            return false;
        }
        return fOutputCounter < fCurrentGroupData.output.length;
    }

    /**
     * Returns the next input item and advances the input
     * element counter.
     *
     * @return the next input item
     */
    public String nextInputItem() {
        return fCurrentGroupData.input[fInputCounter++];
    }

    /**
     * Returns the next output item and advances the output
     * element counter.
     *
     * @return the next output item
     */
    public OutputData nextOutputItem() {
        return fCurrentGroupData.output[fOutputCounter++];
    }

    public String nextMathOutputItem() {
        OutputData next = null;
        do {
            if (hasMoreOutput()) {
                next = fCurrentGroupData.output[fOutputCounter++];
            } else {
                return null;
            }
        } while (next.type != 0);

        return next.data; 
    }

    public String nextTextOutputItem() {
        OutputData next = null;
        do {
            if (hasMoreOutput()) {
                next = fCurrentGroupData.output[fOutputCounter++];
            } else {
                return null;
            }
        } while (next.type != 1);

        return next.data;
    }

    /**
     * Uses the engine's parse command to determine how the input should
     * be divided up into statements for processing.
     *
     * @param inputString The string to split
     * @return An arrays of Strings where each item is a statement
     * @throws MapleException When an error occurs parsing the string
     */
    protected String[] splitInput(String inputString) throws MapleException {
        LinkedList stmts = new LinkedList();
        if (inputString == null || inputString.length() == 0) {
            return null;
        }
        MathEngine.evaluate("restart;");
        Algebraic cookie = MathEngine.evaluate("n:");
        MathEngine.assignString("str", inputString);
        int start = 0;
        int maxOffset = inputString.length();
        MathEngine.evaluate("n := 1:");
        do {
            MathEngine.evaluate("parse(str,'lastread'='n','offset'=n,statement,noeval);");
            int end = ((Numeric) MathEngine.evaluate(cookie)).intValue();
            end = end < maxOffset ? end - 1 : end;
            if (end != start) {
                String statement = inputString.substring(start, end).trim();
                if (statement != null && !"".equals(statement)) {
                    stmts.addLast(statement);
                }
                start = end;
            } else {
                // we can't parse any more so bail
                MathEngine.evaluate("restart;");
                String[] ret = new String[stmts.size()];
                System.arraycopy(stmts.toArray(), 0, ret, 0, stmts.size());
                return ret;
            }
        } while (true);
    }


    /**
     * An inner data structure to represent one Execution
     * Group's entry.
     *
     */
// class for containing data for a single Execution Group
    public class ExecutionGroupData {

        /**
         * the input
         */
        public String[] input = null;

        /**
         * the output
         */
        public OutputData[] output = null;

        /**
         * Creates a structure containing the given data.
         *
         * @param inp The textual input data.
         * @param out The OutputData objects representing the
         *            output associated with the input.
         */
        public ExecutionGroupData(String[] inp, OutputData[] out) {
            this.input = inp;
            this.output = out;
        }
    }

}
