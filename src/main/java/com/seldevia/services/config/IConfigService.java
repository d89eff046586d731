package com.seldevia.services.config;

/**
 * The configuration service of one application.
 */
public interface IConfigService {
    /**
     * @return String name of the application
     */
    public String getAppName ( );

    /**
     * Returns the application that the given application extends.
     *
     * @param  appName name of an application
     * @return String name of the parent application, or null for none
     */
    public String getParentAppName ( String appName );

    /**
     * @return IDocbaseContext of the current caller
     */
    public IDocbaseContext getDocbaseContext ( );

    /**
     * @return IConfigLookup that looks up elements of this configuration
     */
    public IConfigLookup getConfigLookup ( );

    /**
     * Adds a listener told after each refresh.
     *
     * @param listener the listener
     */
    public void addRefreshListener ( IConfigRefreshListener listener );

    /**
     * Removes a refresh listener.
     *
     * @param listener the listener
     */
    public void removeRefreshListener ( IConfigRefreshListener listener );
}
