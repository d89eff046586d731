/*
 * Stand-in for the repository client library com.seldevia.fc, which no registry serves.
 * Only the members that this project calls, working on an in-memory repository.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * An object stored in a repository.
 */
public interface IDfPersistentObject {
    /**
     * @return the object's type
     */
    IDfType getType ( ) throws DfException;
}
