package com.seldevia.services.config;

/**
 * The named values of a configuration lookup, from which qualifiers derive their scope values.
 */
public interface IContext {
    /**
     * Returns the value of the named context entry.
     *
     * @param  name name of the entry
     * @return String value, or null when the context has none
     */
    public String get ( String name );
}
