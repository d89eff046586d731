package com.seldevia.services.config;

/**
 * Told when the configuration service has read its configuration again.
 */
public interface IConfigRefreshListener {
    /**
     * Called after a refresh of the configuration.  The listener may remove itself from the
     * service during this call.
     */
    public void onPostRefresh ( );
}
