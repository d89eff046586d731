package com.seldevia.services.config.common;

import com.seldevia.services.config.IContext;

import java.util.HashMap;
import java.util.Map;

/**
 * A lookup context over a map of named values.
 */
public class Context implements IContext {
    /**
     * Returns the value of the named entry.
     *
     * @param  name name of the entry
     * @return String value, or null
     *
     * @see com.seldevia.services.config.IContext#get
     */
    public String get ( String name ) {
        return ( m_values.get( name ) );
    }

    /**
     * Sets the value of the named entry.
     *
     * @param name  name of the entry
     * @param value its value
     */
    public void set ( String name, String value ) {
        // Setting a name again replaces its value; setting null makes get return null, the same as
        // for a name never set.
        m_values.put( name, value );
    }

    private final Map<String, String> m_values = new HashMap<String, String>( );
}
