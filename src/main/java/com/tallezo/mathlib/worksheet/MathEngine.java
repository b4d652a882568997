package com.tallezo.mathlib.worksheet;

import com.tallezo.openmaple.Algebraic;
import com.tallezo.openmaple.Engine;
import com.tallezo.openmaple.Numeric;

/**
 * The static front of one kernel session, shared by the worksheet tools.
 * The kernel's callbacks go to the EngineEventHandler that is set, a
 * DefaultEngineEventHandler until one is.
 */
public class MathEngine {

    /**
     * The kernel session, started on first use.
     */
    protected static Engine fEngine;

    /**
     * The handler that the kernel's callbacks go to.
     */
    protected static EngineEventHandler fEngineEventHandler = new DefaultEngineEventHandler();

    /**
     * The command evaluated after each restart, or null.
     */
    protected static String fInitCommand;

    /**
     * The value of the init command after the last restart.
     */
    protected static Algebraic fInitObject;

    private MathEngine() {
    }

    protected static Engine getEngine() {
        if (fEngine == null) {
            fEngine = new Engine(fEngineEventHandler);
        }
        return fEngine;
    }

    /**
     * Evaluates the statements in turn.
     *
     * @return The value of the last statement.
     */
    public static Algebraic evaluate(String statements) {
        return getEngine().evaluate(statements);
    }

    /**
     * Returns the value that the expression (say, a name) has now.
     */
    public static Algebraic evaluate(Algebraic expression) {
        return getEngine().eval(expression);
    }

    public static void assign(String name, Algebraic value) {
        getEngine().assign(name, value);
    }

    public static void assignString(String name, String value) {
        assign(name, stringToString(value));
    }

    public static Numeric toNumeric(int value) {
        return getEngine().newNumeric(value);
    }

    public static Algebraic stringToString(String value) {
        return getEngine().newString(value);
    }

    public static Algebraic toList(Algebraic item) {
        return getEngine().newList(item);
    }

    public static Algebraic toList(Algebraic item1, Algebraic item2) {
        return getEngine().newList(item1, item2);
    }

    /**
     * Returns whether the value is true.
     */
    public static boolean evalb(Algebraic value) {
        return getEngine().evalb(value);
    }

    /**
     * Sets the handler that the kernel's callbacks go to.
     */
    public static void setEngineEventHandler(EngineEventHandler handler) {
        fEngineEventHandler = handler;
        getEngine().setCallBacks(handler);
    }

    /**
     * Sets the command evaluated after each restart; null for none.
     */
    public static void setInitCommand(String command) {
        fInitCommand = command;
    }

    /**
     * Restarts the kernel, then evaluates the init command, where there is
     * one, and keeps its value.
     */
    public static void restart() {
        fEngineEventHandler.beginRestart();
        try {
            getEngine().restart();
            fInitObject = fInitCommand == null ? null : getEngine().evaluate(fInitCommand);
        } finally {
            fEngineEventHandler.endRestart();
        }
    }

    /**
     * Returns the value of the init command after the last restart.
     */
    public static Algebraic getInitObject() {
        return fInitObject;
    }
}
