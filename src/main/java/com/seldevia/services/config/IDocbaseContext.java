package com.seldevia.services.config;

import com.seldevia.fc.client.IDfSession;

/**
 * The repository session of the current caller.
 */
public interface IDocbaseContext {
    /**
     * @return IDfSession current session, or null when there is none
     */
    public IDfSession getCurrentDfSession ( );

    /**
     * @return String name of the current session's docbase, or null without a session
     */
    public String getCurrentDocbaseName ( );

    /**
     * @return String name of the current session's user, or null without a session
     */
    public String getCurrentUserName ( );
}
