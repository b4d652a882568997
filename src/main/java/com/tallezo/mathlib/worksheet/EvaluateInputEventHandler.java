package com.tallezo.mathlib.worksheet;

import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * An EngineEventHandler specifically designed to collect the output
 * produced from one engine request.
 * <p/>
 * The following small example illustrates how you might obtain output for an EvaluateInput call...
 * <p/>
 * <pre>
 *
 * EvaluateInputEventHandler eventHandler = new EvaluateInputEventHandler();
 * LinkedList output = new LinkedList();
 * eventHandler.setOutputQueue(output);
 * eventHandler.clearCurrentOutput();
 * MapleRef ref = engine.prepareInputLine( input );
 * engine.evaluateInput(ref, eventHandler);
 * engine.resumeSoftInterrupt();  // can prepare/evaluate items in the queue
 * engine.cleanMapleRef( ref );
 * OutputData[] dataItems = eventHandler.getCurrentOutput();
 * for (int i = 0; i < dataItems.length; i++) {
 *   OutputData data = dataItems[i];
 *   if (data.isText()) {
 *     System.out.println(dataItems[i].getData());
 *   } else if (data.isMath()) {
 *     // assumes that the Dag backend is active
 *     LinkedList dagList = new LinkedList();
 *     dagList.addLast(dataItems[i].getData());
 *     engine.writeDagToFileWithNKIFlags (dagList, "engine.nki");
 *     Document dom = WmiWorksheetInterface.parseXMLFile(file);
 *     NodeList list = dom.getElementsByTagName(EQ_TAG);
 *     Element element = (Element)list.item(0);
 *     JaxpMathEngine.parseMath(element);
 *   }
 * }
 * </pre>
 */
public class EvaluateInputEventHandler extends DefaultEngineEventHandler {

    protected final static boolean DEBUG = false;

    protected static Logger logger = null;

    /**
     * the OutputData elements for the last command executed.
     */
    protected LinkedList fCurrentOutput;

    /**
     * true while the engine is restarting; output is ignored then.
     */
    protected boolean fIsRestart = false;

    public EvaluateInputEventHandler() {
        super();
        fCurrentOutput = new LinkedList();
    }

    public void beginRestart() {
        fIsRestart = true;
    }

    public void endRestart() {
        fIsRestart = false;
    }

    public void clearCurrentOutput() {
        fCurrentOutput.clear();
    }

    /**
     * reference to a list of output items from the evaluation
     * of one command
     */
    public void setOutputQueue(LinkedList queue) {
        fCurrentOutput = queue;
    }

    /**
     * get the current list of output items
     *
     * @return An array of OutputData objects representing the output produced by the engine call
     *         that this handler was holding onto.
     */
    public OutputData[] getCurrentOutput() {
        int size = fCurrentOutput.size();
        OutputData[] ret = new OutputData[size];
        System.arraycopy(fCurrentOutput.toArray(), 0, ret, 0, size);
        return ret;
    }

    public String streamCallBack(Object data, String stream, String[] args) {
        if (!fIsRestart) {
            StringBuffer out = new StringBuffer();
            out.append(stream);
            out.append("(");
            if (args.length > 0) {
                for (int i = 0; i < args.length - 1; i++) {
                    out.append(args[i]);
                    out.append(",");
                }
                out.append(args[args.length - 1]);
            }
            out.append(");");

            OutputData outD = new OutputData(out.toString(), 0);
            fCurrentOutput.addLast(outD);
            return out.toString();
        }
        return null;
    }

    public void statusCallBack(Object data, long kBUsed,
                               long kBAlloc, double cpuTime) {
        // all things considered, this is a noop ;)
    }

    public void textCallBack(Object data, int tag, String textData) {
        OutputData outD = null;
        if (!fIsRestart) {
            switch (tag) {
                case 1:
                    outD = new OutputData(textData + ";", 0);
                    break;
                default:
                    outD = new OutputData(textData, 1);
                    break;
            }

            fCurrentOutput.addLast(outD);
        }
    }
}
