/*
 * Stand-in for the repository client library com.seldevia.fc, which no registry serves.
 * Only the members that this project calls, working on an in-memory repository.
 */
package com.seldevia.fc.client.aspect;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;

/**
 * An object with aspects attached.
 */
public interface IDfAspects {
    /**
     * @return the names of the attached aspects
     */
    IDfList getAspects ( ) throws DfException;
}
