package com.seldevia.services.config;

import java.util.Iterator;

/**
 * An element of the configuration.
 */
public interface IConfigElement {
    /**
     * Returns the text of this element.
     *
     * @return String text, trimmed
     */
    public String getValue ( );

    /**
     * Returns the child elements of the given name, in order.
     *
     * @param  name name of the child elements
     * @return Iterator over <code>IConfigElement</code>
     */
    public Iterator<IConfigElement> getChildElements ( String name );
}
