package com.seldevia.services.config;

/**
 * Finds the configuration element that best matches a context.
 */
public interface IConfigLookup {
    /**
     * Looks up an element by its dotted path, such as "application.supported_versions".
     *
     * @param  path    dotted path of the element within a scope
     * @param  context <code>IContext</code> of the lookup
     * @return IConfigElement of the best matching scope, or null when none matches
     */
    public IConfigElement lookupElement ( String path, IContext context );
}
