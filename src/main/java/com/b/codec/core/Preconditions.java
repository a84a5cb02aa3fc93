package com.b.codec.core;

import java.util.regex.Pattern;

/**
 * Utility methods for pre conditions and some useful string builders.
 */
public class Preconditions {

    private static final String NAME_PATTERN = "^[A-Za-z_$][A-Za-z0-9_$]*$";

    /**
     * Ensures the truth of a given expression.
     *
     * @param expression If false, an {@link IllegalArgumentException} will be thrown.
     * @param message Description of the requirement, may be null.
     */
    public static void checkArgument(boolean expression, String message) {
        // A null message still gives an exception, just with the text Required.
        if ( !expression ) {
            if ( message == null ) {
                throw new IllegalArgumentException("Required");
            }
            throw new IllegalArgumentException("Required: " + message);
        }
    }

    /**
     * Throws an exceptions with the specified message.
     *
     * @param message String.
     */
    public static void fail(String message) {
        // Always throws IllegalArgumentException; it returns normally only in signature.
        checkArgument(false, message);
    }

    /**
     * Checks name formatting
     *
     * @param name Name must match pattern `^[A-Za-z_$][A-Za-z0-9_$]*$`
     */
    public static void checkName(String name) {
        // A null name throws NullPointerException from the regex matcher.
        if ( !Pattern.matches(NAME_PATTERN, name) ) {
            throw new IllegalArgumentException("Required: name regex `" + NAME_PATTERN + "`");
        }
    }

    /**
     * Propagates an exception.
     *
     * @param e Exception.
     */
    public static RuntimeException propagate(Exception e) {
        // Returns the exception rather than throwing it, so callers write throw propagate(e). A
        // null argument throws instead.
        checkArgument(e != null, "e != null");
        if ( e instanceof RuntimeException ) {
            return (RuntimeException) e;
        }
        return new RuntimeException(e);
    }

    /**
     * Returns an {@link IllegalArgumentException} which indicates an unsupported data type.
     *
     * @param data Data causing the exception.
     */
    public static IllegalArgumentException unsupportedType(int data) {
        return new IllegalArgumentException("Unsupported type " + data);
    }

    /**
     * Returns an {@link IllegalArgumentException} which indicates an unsupported class.
     *
     * @param clazz Class causing the exception.
     */
    public static IllegalArgumentException unsupportedClass(Class clazz) {
        return new IllegalArgumentException("Unsupported class: " + clazz.getName());
    }

    /**
     * Creates a description of a class and its parameters to enable sensible {@code toString()}.
     *
     * @param clazz Class of the object.
     * @param params Parameters of the object.
     * @return Description.
     */
    public static String describe(Class clazz, Object... params) {
        return format(clazz.getSimpleName(), params);
    }

    /**
     * Formats a string for given name and its parameters
     *
     * @param name Name of the function.
     * @param params Parameters of the function.
     * @return Format.
     */
    public static String format(String name, Object... params) {
        StringBuilder sb = new StringBuilder();
        sb.append(name).append("(");
        // Null or empty params both give the name followed by empty parentheses.
        if ( params != null && params.length > 0 ) {
            sb.append(params[0]);
            for (int i=1; i<params.length; i++) {
                sb.append(", ").append(params[i]);
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Tests equality by {@code compareTo} where either or both of the objects may be null.
     *
     * @param a object.
     * @param b object.
     * @return Whether equals.
     */
    public static boolean equalsNullable(Comparable a, Comparable b) {
        if ( a == null && b == null ) {
            return true;
        }
        if ( a == null || b == null ) {
            return false;
        }
        // Equality by compareTo, so values like 1.0 and 1.00 as BigDecimal count as equal.
        return a.compareTo(b) == 0;
    }
}
