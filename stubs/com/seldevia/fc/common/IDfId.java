/*
 * Stand-in for the repository client library com.seldevia.fc, which no registry serves.
 * Only the members that this project calls, working on an in-memory repository.
 */
package com.seldevia.fc.common;

/**
 * The id of a repository object.
 */
public interface IDfId {
    /**
     * @return true for 16 hex digits other than the null id 0000000000000000
     */
    boolean isObjectId ( );
}
