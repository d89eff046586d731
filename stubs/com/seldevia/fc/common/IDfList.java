/*
 * Stand-in for the repository client library com.seldevia.fc, which no registry serves.
 * Only the members that this project calls, working on an in-memory repository.
 */
package com.seldevia.fc.common;

/**
 * A list of values read from the repository.
 */
public interface IDfList {
    /**
     * @return the number of values
     */
    int getCount ( ) throws DfException;

    /**
     * @param  index position of the value
     * @return the value
     */
    Object get ( int index ) throws DfException;
}
