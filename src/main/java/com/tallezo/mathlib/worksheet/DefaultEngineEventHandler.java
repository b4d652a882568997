/*
 * Gives engine callbacks default behaviour so a subclass overrides only the events it needs.
 * Restart hooks, text and status output do nothing; errors, line reads, selector callbacks,
 * generic streams and most redirects raise MapleException.
 */
package com.tallezo.mathlib.worksheet;

import com.tallezo.externalcall.MapleException;
import com.tallezo.openmaple.EngineCallBacksDefault;

/**
 * A default EngineEventHandler impelentation.
 * <p/>
 * It implements the engine call back methods in order to
 * afford subclasses the opportunity to implement behaviour
 * for only those events they care about.
 */
public class DefaultEngineEventHandler extends EngineCallBacksDefault implements EngineEventHandler {

    public void beginRestart() {

    }

    public void endRestart() {

    }

    public void textCallBack(Object data, int tag, String output) throws MapleException {
        // noop
    }

    public void errorCallBack(Object data, int offset, String msg) throws MapleException {
        // A non-negative offset is added to the message: offset 5 and msg "syntax" give "at offset
        // 5, syntax". A negative offset leaves msg unchanged.
        if (offset >= 0) {
            throw new MapleException("at offset " + offset + ", " + msg);
        }
        throw new MapleException(msg);
    }

    public void statusCallBack(Object data, long kBUsed, long kBAlloc, double cpuTime) throws MapleException {
        // noop
    }

    public String readLineCallBack(Object data, boolean debug) throws MapleException {
        throw new MapleException("readline was not implemented by the application");
    }

    public boolean redirectCallBack(Object data, String filename, boolean writing) throws MapleException {
        // A null filename while reading is the only redirect request accepted, and it is answered
        // with false. Any other redirect throws.
        if (filename == null && !writing) {
            return false;
        }
        throw new MapleException("redirection was not implemented by the application");
    }

    public String callBackCallBack(Object data, String selector) throws MapleException {
        throw new MapleException("callback was not implemented by the application");
    }

    public boolean queryInterrupt(Object data) throws MapleException {
        // Always reports no pending interrupt, so this handler never stops an evaluation.
        return false;
    }


    public String streamCallBack(Object data, String msg, String[] argv) throws MapleException {
        throw new MapleException("generic streams are not implemented by the application");
    }
}
