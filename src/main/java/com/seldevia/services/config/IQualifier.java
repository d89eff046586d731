package com.seldevia.services.config;

/**
 * A qualifier provides one configuration scope: it derives the scope's value from a lookup's
 * context, and names the values that the scope value inherits from and stands for.
 */
public interface IQualifier {
    /**
     * Returns the name of the scope that this qualifier provides, as configuration scopes name it.
     *
     * @return Qualifier scope name
     */
    public String getScopeName ( );

    /**
     * Returns the scope value for the given context.
     *
     * @param  context <code>IContext</code> of the lookup
     * @return String scope value, or null when the context gives none
     */
    public String getScopeValue ( IContext context );

    /**
     * Returns the value that the given scope value inherits from.
     *
     * @param  scopeValue a scope value
     * @return String parent scope value, or null at the end of the chain
     */
    public String getParentScopeValue ( String scopeValue );

    /**
     * Returns the other values that the given scope value also stands for.
     *
     * @param  scopeValue a scope value
     * @return String[] aliases, or null for none
     */
    public String[] getAliasScopeValues ( String scopeValue );
}
