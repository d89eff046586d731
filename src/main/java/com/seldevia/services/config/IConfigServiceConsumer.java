package com.seldevia.services.config;

/**
 * An object that the configuration service hands itself to when it creates the object.
 */
public interface IConfigServiceConsumer {
    /**
     * Sets the configuration service used by this object.
     *
     * @param  configService     The Configuration service that created this object.
     */
    public void setConfigService ( IConfigService configService );
}
