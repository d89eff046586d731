/*
 * Stand-in for the repository client library com.seldevia.fc, which no registry serves.
 * Only the members that this project calls, working on an in-memory repository.
 */
package com.seldevia.fc.common;

/**
 * An object id: 2 hex digits of type tag, 6 of docbase id, 8 of serial number.
 */
public class DfId implements IDfId {
    /**
     * @param id the id's 16 hex digits
     */
    public DfId ( String id ) {
        m_id = id;
    }

    /**
     * @return true for 16 hex digits other than the null id
     */
    public boolean isObjectId ( ) {
        return ( m_id != null && m_id.matches( "[0-9a-fA-F]{16}" ) && !m_id.equals( NULL_ID ) );
    }

    /**
     * @return the id as given
     */
    public String toString ( ) {
        return ( m_id );
    }

    private final String m_id;

    private static final String NULL_ID = "0000000000000000";
}
