package com.tallezo.mathlib.util;

import org.apache.log4j.Logger;

// Utilities for Java

public class Util {
    // Status indicators
    // Useful in the return strings to track the result
    public final static int STATUS_NORMAL = 0;
    public final static int STATUS_ERROR = 1;

    /***** Constants *****/
    private static final boolean DEBUG = false;

    private static Logger logger;

    public static String buildOutputString(String msg, int status) {
        return "" + status + ":" + msg;
    }
}
