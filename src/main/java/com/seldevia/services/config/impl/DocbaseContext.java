package com.seldevia.services.config.impl;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.services.config.IDocbaseContext;

/**
 * The repository session of the calling thread, which the caller sets.
 */
public class DocbaseContext implements IDocbaseContext {
    /**
     * @return IDfSession the calling thread's session, or null
     *
     * @see com.seldevia.services.config.IDocbaseContext#getCurrentDfSession
     */
    public IDfSession getCurrentDfSession ( ) {
        return ( m_session.get( ) );
    }

    /**
     * Sets the calling thread's session.
     *
     * @param session the session, or null for none
     */
    public void setCurrentDfSession ( IDfSession session ) {
        m_session.set( session );
    }

    /**
     * @return String docbase name of the calling thread's session, or null without one
     *
     * @see com.seldevia.services.config.IDocbaseContext#getCurrentDocbaseName
     */
    public String getCurrentDocbaseName ( ) {
        IDfSession session = m_session.get( );
        return ( ( session == null ) ? null : session.getDocbaseName( ) );
    }

    /**
     * @return String user name of the calling thread's session, or null without one
     *
     * @see com.seldevia.services.config.IDocbaseContext#getCurrentUserName
     */
    public String getCurrentUserName ( ) {
        IDfSession session = m_session.get( );
        return ( ( session == null ) ? null : session.getLoginUserName( ) );
    }

    /**
     * Each thread sees only the session it set itself. A thread that never set one reads null. A
     * reused thread keeps the last session until it is set to null.
     */
    private final ThreadLocal<IDfSession> m_session = new ThreadLocal<IDfSession>( );
}
