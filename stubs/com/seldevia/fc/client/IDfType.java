/*
 * Stand-in for the repository client library com.seldevia.fc, which no registry serves.
 * Only the members that this project calls, working on an in-memory repository.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * A repository type.
 */
public interface IDfType {
    /**
     * @return the type's name
     */
    String getName ( ) throws DfException;

    /**
     * @return the name of its super type, null for a type without one
     */
    String getSuperName ( ) throws DfException;
}
