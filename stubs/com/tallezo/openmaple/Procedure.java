/*
 * Stand-in for the math kernel, a host program that is not rebuilt here: a
 * procedure, `proc (u, v) expr end proc`, whose execute binds its
 * parameters and evaluates expr.
 */
package com.tallezo.openmaple;

import java.util.List;

public class Procedure extends Algebraic {

    final Engine fEngine;
    final List<String> fParameters;
    final Algebraic fBody;

    Procedure(Engine engine, List<String> parameters, Algebraic body) {
        fEngine = engine;
        fParameters = parameters;
        fBody = body;
    }

    /** The value of the body for these arguments, or null after an error. */
    public Algebraic execute(Algebraic[] arguments) {
        return fEngine.execute(this, arguments);
    }

    public String toString() {
        return "proc (" + String.join(", ", fParameters) + ") " + fBody + " end proc";
    }
}
