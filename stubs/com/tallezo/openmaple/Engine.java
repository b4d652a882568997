/*
 * Stand-in for the math kernel, a host program that is not rebuilt here: a
 * small evaluator of its own for what this project's code sends the kernel
 * and for the simple inputs of a worksheet, and nothing more.
 *
 * A statement ends with ';' (its value goes to textCallBack with tag 1, in
 * linear form) or ':' (nothing is reported); `name := expr` assigns and
 * `restart` forgets every name. Values: integers with + and -, "strings",
 * names (an unassigned name is itself, a 'quoted' one is not evaluated),
 * lists [a, b], equations a = b, true and false, calls f(a, b) of an
 * unknown f, which stay as they are, and `proc (u, v) expr end proc`.
 * evalb(a = b) compares two values structurally; SimpleQueue() makes a
 * queue with the members enqueue(x), clear() and toList();
 * parse(str, 'lastread'='n', 'offset'=n, statement, noeval) reads one
 * statement of str. A '#' and the rest of its line are a comment, passed
 * over like white space. What can't be parsed or evaluated goes to
 * errorCallBack.
 */
package com.tallezo.openmaple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Engine {

    private static final Map<String, Algebraic> NO_LOCALS = Collections.emptyMap();

    private EngineCallBacks fCallBacks;
    private final Map<String, Algebraic> fNames = new HashMap<String, Algebraic>();

    public Engine(EngineCallBacks callBacks) {
        fCallBacks = callBacks;
    }

    /** The callbacks that output and errors go to from now on. */
    public void setCallBacks(EngineCallBacks callBacks) {
        fCallBacks = callBacks;
    }

    /**
     * Evaluates each statement of the text in turn.
     *
     * @return the value of the last statement, or null after an error
     */
    public Algebraic evaluate(String text) {
        try {
            Parser parser = new Parser(text, 0);
            Algebraic value = nothing();
            while (!parser.atEnd()) {
                Algebraic statement = parser.statement();
                value = statement == null ? nothing() : run(statement);
                String linear = parser.fTerminator == ';' ? value.toString() : "";
                if (linear.length() > 0) {
                    fCallBacks.textCallBack(null, 1, linear);
                }
            }
            return value;
        } catch (Failure e) {
            return report(e);
        }
    }

    /** The value of an expression now (for a name, the value it names). */
    public Algebraic eval(Algebraic expression) {
        try {
            return eval(expression, NO_LOCALS);
        } catch (Failure e) {
            return report(e);
        }
    }

    /** Whether the value is true; an equation is true when its sides are the same. */
    public boolean evalb(Algebraic value) {
        try {
            return isTrue(value);
        } catch (Failure e) {
            report(e);
            return false;
        }
    }

    public void assign(String name, Algebraic value) {
        fNames.put(name, value);
    }

    public Numeric newNumeric(int value) {
        return new Numeric(value);
    }

    public Algebraic newString(String value) {
        return new Str(value);
    }

    public Algebraic newList(Algebraic... items) {
        return new Sequence(Arrays.asList(items), true);
    }

    /** Forgets every name. */
    public void restart() {
        fNames.clear();
    }

    Algebraic execute(Procedure procedure, Algebraic[] arguments) {
        try {
            return apply(procedure, Arrays.asList(arguments));
        } catch (Failure e) {
            return report(e);
        }
    }

    private Algebraic report(Failure failure) {
        fCallBacks.errorCallBack(null, failure.fOffset, failure.getMessage());
        return null;
    }

    private Algebraic run(Algebraic statement) {
        if (statement instanceof Binary && ((Binary) statement).fOperator.equals(":=")) {
            Binary assignment = (Binary) statement;
            if (!(assignment.fLeft instanceof Name)) {
                throw new Failure("can't assign to " + assignment.fLeft);
            }
            Algebraic value = eval(assignment.fRight, NO_LOCALS);
            assign(assignment.fLeft.toString(), value);
            return value;
        }
        if (statement instanceof Name && statement.toString().equals("restart")) {
            restart();
            return nothing();
        }
        return eval(statement, NO_LOCALS);
    }

    private Algebraic eval(Algebraic expression, Map<String, Algebraic> locals) {
        if (expression instanceof Name) {
            String name = expression.toString();
            Algebraic value = locals.containsKey(name) ? locals.get(name) : fNames.get(name);
            return value == null ? expression : value;
        }
        if (expression instanceof Quote) {
            return ((Quote) expression).fExpression;
        }
        if (expression instanceof Sequence) {
            Sequence sequence = (Sequence) expression;
            return new Sequence(evalAll(sequence.fItems, locals), sequence.fIsList);
        }
        if (expression instanceof Call) {
            return call((Call) expression, locals);
        }
        if (expression instanceof Binary) {
            Binary binary = (Binary) expression;
            if (binary.fOperator.equals("=")) {
                return new Binary("=", eval(binary.fLeft, locals), eval(binary.fRight, locals));
            }
            if (binary.fOperator.equals("+") || binary.fOperator.equals("-")) {
                Algebraic left = binary.fLeft == null ? new Numeric(0) : eval(binary.fLeft, locals);
                Algebraic right = eval(binary.fRight, locals);
                if (left instanceof Numeric && right instanceof Numeric) {
                    long r = ((Numeric) right).fValue;
                    return new Numeric(((Numeric) left).fValue + (binary.fOperator.equals("+") ? r : -r));
                }
                return new Binary(binary.fOperator, binary.fLeft == null ? null : left, right);
            }
            throw new Failure("can't evaluate " + expression);
        }
        return expression;
    }

    private List<Algebraic> evalAll(List<Algebraic> expressions, Map<String, Algebraic> locals) {
        List<Algebraic> values = new ArrayList<Algebraic>();
        for (Algebraic expression : expressions) {
            values.add(eval(expression, locals));
        }
        return values;
    }

    private Algebraic call(Call call, Map<String, Algebraic> locals) {
        List<Algebraic> arguments = evalAll(call.fArguments, locals);
        if (call.fFunction instanceof Binary && ((Binary) call.fFunction).fOperator.equals(":-")) {
            Binary member = (Binary) call.fFunction;
            Algebraic module = eval(member.fLeft, locals);
            if (!(module instanceof Queue)) {
                throw new Failure(member.fLeft + " is not a module");
            }
            return ((Queue) module).member(member.fRight.toString(), arguments);
        }
        Algebraic function = eval(call.fFunction, locals);
        if (function instanceof Procedure) {
            return apply((Procedure) function, arguments);
        }
        String name = function instanceof Name ? function.toString() : "";
        if (name.equals("evalb") && arguments.size() == 1) {
            return new Name(String.valueOf(isTrue(arguments.get(0))));
        }
        if (name.equals("SimpleQueue") && arguments.isEmpty()) {
            return new Queue();
        }
        if (name.equals("parse")) {
            return parse(arguments);
        }
        return new Call(function, arguments);
    }

    private Algebraic apply(Procedure procedure, List<Algebraic> arguments) {
        Map<String, Algebraic> locals = new HashMap<String, Algebraic>();
        for (int i = 0; i < procedure.fParameters.size() && i < arguments.size(); i++) {
            locals.put(procedure.fParameters.get(i), arguments.get(i));
        }
        return eval(procedure.fBody, locals);
    }

    private boolean isTrue(Algebraic value) {
        if (value instanceof Binary && ((Binary) value).fOperator.equals("=")) {
            Binary equation = (Binary) value;
            return equation.fLeft.toString().equals(equation.fRight.toString());
        }
        if (value instanceof Name && (value.toString().equals("true") || value.toString().equals("false"))) {
            return value.toString().equals("true");
        }
        throw new Failure("can't decide whether " + value + " is true");
    }

    /**
     * parse(str, 'lastread'='n', 'offset'=n, ...): reads one statement of
     * str from the 1-based offset n through its ';' or ':' (or the end of
     * str), and sets n to the 1-based position just after it, at most the
     * length of str. With nothing left to read, n stays.
     */
    private Algebraic parse(List<Algebraic> arguments) {
        String lastRead = null;
        int offset = 1;
        for (Algebraic argument : arguments) {
            if (argument instanceof Binary && ((Binary) argument).fOperator.equals("=")) {
                Binary option = (Binary) argument;
                if (option.fLeft.toString().equals("lastread")) {
                    lastRead = option.fRight.toString();
                } else if (option.fLeft.toString().equals("offset") && option.fRight instanceof Numeric) {
                    offset = ((Numeric) option.fRight).intValue();
                }
            }
        }
        if (arguments.isEmpty() || !(arguments.get(0) instanceof Str)) {
            throw new Failure("parse expects a string");
        }
        String text = ((Str) arguments.get(0)).fValue;
        Parser parser = new Parser(text, Math.max(offset - 1, 0));
        Algebraic statement = parser.atEnd() ? null : parser.statement();
        if (statement == null) {
            return nothing();
        }
        if (lastRead != null) {
            fNames.put(lastRead, new Numeric(Math.min(parser.fEnd + 1, text.length())));
        }
        return statement;
    }

    private static Algebraic nothing() {
        return new Sequence(Collections.<Algebraic>emptyList(), false);
    }

    /** What can't be parsed or evaluated, at an offset into the text (-1 when none applies). */
    private static class Failure extends RuntimeException {

        final int fOffset;

        Failure(String message) {
            this(message, -1);
        }

        Failure(String message, int offset) {
            super(message);
            fOffset = offset;
        }
    }

    private static class Name extends Algebraic {

        final String fName;

        Name(String name) {
            fName = name;
        }

        public String toString() {
            return fName;
        }
    }

    private static class Str extends Algebraic {

        final String fValue;

        Str(String value) {
            fValue = value;
        }

        public String toString() {
            return '"' + fValue.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
        }
    }

    /** An expression sequence a, b, or a list [a, b]. */
    private static class Sequence extends Algebraic {

        final List<Algebraic> fItems;
        final boolean fIsList;

        Sequence(List<Algebraic> items, boolean isList) {
            fItems = items;
            fIsList = isList;
        }

        public String toString() {
            StringBuilder out = new StringBuilder();
            for (Algebraic item : fItems) {
                out.append(out.length() == 0 ? "" : ", ").append(item);
            }
            return fIsList ? "[" + out + "]" : out.toString();
        }
    }

    /** a = b, a + b, a - b (and -b, with no left side), a := b, a:-b. */
    private static class Binary extends Algebraic {

        final String fOperator;
        final Algebraic fLeft;
        final Algebraic fRight;

        Binary(String operator, Algebraic left, Algebraic right) {
            fOperator = operator;
            fLeft = left;
            fRight = right;
        }

        public String toString() {
            String operator = fOperator.equals("=") || fOperator.equals(":=") ? " " + fOperator + " " : fOperator;
            return (fLeft == null ? "" : fLeft.toString()) + operator + fRight;
        }
    }

    private static class Call extends Algebraic {

        final Algebraic fFunction;
        final List<Algebraic> fArguments;

        Call(Algebraic function, List<Algebraic> arguments) {
            fFunction = function;
            fArguments = arguments;
        }

        public String toString() {
            return fFunction + "(" + new Sequence(fArguments, false) + ")";
        }
    }

    private static class Quote extends Algebraic {

        final Algebraic fExpression;

        Quote(Algebraic expression) {
            fExpression = expression;
        }

        public String toString() {
            return "'" + fExpression + "'";
        }
    }

    /** The module that SimpleQueue() makes. */
    private static class Queue extends Algebraic {

        final List<Algebraic> fItems = new ArrayList<Algebraic>();

        Algebraic member(String name, List<Algebraic> arguments) {
            if (name.equals("enqueue") && arguments.size() == 1) {
                fItems.add(arguments.get(0));
            } else if (name.equals("clear") && arguments.isEmpty()) {
                fItems.clear();
            } else if (name.equals("toList") && arguments.isEmpty()) {
                return new Sequence(new ArrayList<Algebraic>(fItems), true);
            } else {
                throw new Failure("a queue has no member " + name + " for " + arguments.size() + " arguments");
            }
            return nothing();
        }

        public String toString() {
            return "module () export enqueue, clear, toList; end module";
        }
    }

    /** Reads statements; a Failure tells where the text can't be read. */
    private class Parser {

        private final String fText;
        private int fPos;            // where the next token starts
        private int fStart;          // where the current token starts
        private String fToken;       // the current token, null at the end
        private char fKind;          // 'i' integer, 'n' name, 's' string, 'o' operator
        private String fValue;       // the value of a string token
        char fTerminator;            // ';' or ':' after the last statement, or 0
        int fEnd;                    // where the last statement ends, its terminator in

        Parser(String text, int pos) {
            fText = text;
            fPos = pos;
            advance();
        }

        boolean atEnd() {
            return fToken == null;
        }

        /** One statement through its ';' or ':' (or the end); null for an empty one. */
        Algebraic statement() {
            Algebraic statement = null;
            if (!isOperator(";") && !isOperator(":")) {
                statement = expression();
                if (isOperator(":=")) {
                    advance();
                    statement = new Binary(":=", statement, expression());
                }
            }
            fTerminator = 0;
            fEnd = fText.length();
            if (isOperator(";") || isOperator(":")) {
                fTerminator = fToken.charAt(0);
                fEnd = fStart + 1;
                advance();
            } else if (!atEnd()) {
                throw new Failure("unexpected " + fToken, fStart);
            }
            return statement;
        }

        private Algebraic expression() {
            Algebraic left = sum();
            if (isOperator("=")) {
                advance();
                return new Binary("=", left, sum());
            }
            return left;
        }

        private Algebraic sum() {
            Algebraic left;
            if (isOperator("-")) {
                advance();
                left = new Binary("-", null, postfix());
            } else {
                left = postfix();
            }
            while (isOperator("+") || isOperator("-")) {
                String operator = fToken;
                advance();
                left = new Binary(operator, left, postfix());
            }
            return left;
        }

        private Algebraic postfix() {
            Algebraic expression = primary();
            while (true) {
                if (isOperator("(")) {
                    advance();
                    expression = new Call(expression, items(")"));
                } else if (isOperator(":-")) {
                    advance();
                    if (fKind != 'n' || atEnd()) {
                        throw new Failure("a member name is expected", fStart);
                    }
                    expression = new Binary(":-", expression, new Name(fToken));
                    advance();
                } else {
                    return expression;
                }
            }
        }

        private Algebraic primary() {
            if (atEnd()) {
                throw new Failure("the statement is incomplete", fStart);
            }
            String token = fToken;
            char kind = fKind;
            String value = fValue;
            int start = fStart;
            if (kind == 'n' && token.equals("proc")) {
                return procedure();
            }
            advance();
            if (kind == 'i') {
                return new Numeric(Long.parseLong(token));
            }
            if (kind == 'n') {
                return new Name(token);
            }
            if (kind == 's') {
                return new Str(value);
            }
            if (token.equals("[")) {
                return new Sequence(items("]"), true);
            }
            if (token.equals("'")) {
                Algebraic quoted = expression();
                expect("'");
                return new Quote(quoted);
            }
            if (token.equals("(")) {
                Algebraic inner = expression();
                expect(")");
                return inner;
            }
            throw new Failure("unexpected " + token, start);
        }

        // proc (u, v) expr end proc
        private Algebraic procedure() {
            advance();
            expect("(");
            List<String> parameters = new ArrayList<String>();
            while (fKind == 'n' && !atEnd()) {
                parameters.add(fToken);
                advance();
                if (!isOperator(",")) {
                    break;
                }
                advance();
            }
            expect(")");
            Algebraic body = expression();
            if (isOperator(";")) {
                advance();
            }
            expect("end");
            expect("proc");
            return new Procedure(Engine.this, parameters, body);
        }

        // expressions separated by commas, up to the closing token
        private List<Algebraic> items(String close) {
            List<Algebraic> items = new ArrayList<Algebraic>();
            if (!isOperator(close)) {
                items.add(expression());
                while (isOperator(",")) {
                    advance();
                    items.add(expression());
                }
            }
            expect(close);
            return items;
        }

        private void expect(String token) {
            if (atEnd() || !fToken.equals(token)) {
                throw new Failure("'" + token + "' is expected", fStart);
            }
            advance();
        }

        private boolean isOperator(String token) {
            return fKind == 'o' && token.equals(fToken);
        }

        private void advance() {
            while (fPos < fText.length() && (Character.isWhitespace(fText.charAt(fPos)) || fText.charAt(fPos) == '#')) {
                if (fText.charAt(fPos) == '#') { // a comment, to the end of its line
                    int lineEnd = fText.indexOf('\n', fPos);
                    fPos = lineEnd < 0 ? fText.length() : lineEnd;
                } else {
                    fPos++;
                }
            }
            fStart = fPos;
            fToken = null;
            fKind = 0;
            if (fPos == fText.length()) {
                return;
            }
            char c = fText.charAt(fPos);
            if (Character.isDigit(c)) {
                fKind = 'i';
                while (fPos < fText.length() && Character.isDigit(fText.charAt(fPos))) {
                    fPos++;
                }
            } else if (Character.isLetter(c) || c == '_') {
                fKind = 'n';
                while (fPos < fText.length()
                        && (Character.isLetterOrDigit(fText.charAt(fPos)) || fText.charAt(fPos) == '_')) {
                    fPos++;
                }
            } else if (c == '"') {
                fKind = 's';
                StringBuilder value = new StringBuilder();
                for (fPos++; fPos < fText.length() && fText.charAt(fPos) != '"'; fPos++) {
                    if (fText.charAt(fPos) == '\\' && fPos + 1 < fText.length()) {
                        fPos++;
                    }
                    value.append(fText.charAt(fPos));
                }
                if (fPos++ == fText.length()) {
                    throw new Failure("the string is not closed", fStart);
                }
                fValue = value.toString();
            } else if (fText.startsWith(":=", fPos) || fText.startsWith(":-", fPos)) {
                fKind = 'o';
                fPos += 2;
            } else if ("()[],;:=+-'".indexOf(c) >= 0) {
                fKind = 'o';
                fPos++;
            } else {
                throw new Failure("unexpected character '" + c + "'", fPos);
            }
            fToken = fText.substring(fStart, fPos);
        }
    }
}
