/*
 * Stand-in for the repository client library com.seldevia.fc, which no registry serves.
 * Only the members that this project calls, working on an in-memory repository.
 */
package com.seldevia.fc.common;

/**
 * Conversions of repository values.
 */
public class DfUtil {
    /**
     * @param  value a boolean as the repository writes it
     * @return true for 1, t, true, y and yes in any case
     */
    public static boolean toBoolean ( String value ) {
        return ( value != null && value.toLowerCase( ).matches( "1|t|true|y|yes" ) );
    }
}
