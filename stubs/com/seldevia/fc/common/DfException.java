/*
 * Stand-in for the repository client library com.seldevia.fc, which no registry serves.
 * Only the members that this project calls, working on an in-memory repository.
 */
package com.seldevia.fc.common;

/**
 * Raised when the repository cannot answer a request.
 */
public class DfException extends Exception {
    /**
     * @param message what failed
     */
    public DfException ( String message ) {
        super( message );
    }
}
