package com.seldevia.services.config.util;

/**
 * Trace flags and output to standard error.
 */
public class Trace {
    /**
     * Traces the warnings of the qualifiers.
     */
    public static boolean QUALIFIER = false;

    /**
     * Traces the role model's cache.
     */
    public static boolean ROLESERVICE = false;

    /**
     * Writes a message.
     *
     * @param message the message
     */
    public static void println ( String message ) {
        // Flags are plain static fields that any code may set at run time; both start false.
        System.err.println( message );
    }

    /**
     * Writes a message of an object, after the object's class name.
     *
     * @param source  the object that traces
     * @param message the message
     */
    public static void println ( Object source, String message ) {
        // source must not be null; its class name, not toString, prefixes the message.
        println( source.getClass( ).getName( ) + ": " + message );
    }
}
