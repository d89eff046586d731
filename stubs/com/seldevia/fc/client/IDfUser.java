/*
 * Stand-in for the repository client library com.seldevia.fc, which no registry serves.
 * Only the members that this project calls, working on an in-memory repository.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * A repository user.
 */
public interface IDfUser {
    /**
     * Reads the user's values from the repository again.
     *
     * @param  currencyCheckValue unused by the stand-in
     * @return true
     */
    boolean fetch ( String currencyCheckValue ) throws DfException;

    /**
     * @return the client capability read by the last fetch
     */
    int getClientCapability ( ) throws DfException;
}
