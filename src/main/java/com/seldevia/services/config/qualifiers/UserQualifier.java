package com.seldevia.services.config.qualifiers;

import com.seldevia.fc.client.DfService;
import com.seldevia.services.config.IContext;
import com.seldevia.services.config.IInquisitiveQualifier;
import com.seldevia.services.config.IQualifier;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This qualifier does not support user name inheritence.  The scope value is the
 * "user" context value, provided that user name occurs in the configuration.
 */
public class UserQualifier extends DfService implements IQualifier, IInquisitiveQualifier {
    /**
     * Returns an array containing the name of the context entry supported by this qualifier.
     *
     * @return String[]
     *
     */
    public String[ ] getContextNames ( ) {
        return ( CONTEXT_NAMES );
    }

    /**
     * Returns the name of the "user" qualifier scope.
     *
     * @return Qualifier scope name
     *
     * @see com.seldevia.services.config.IQualifier#getScopeName
     */
    public String getScopeName ( ) {
        return ( USER );
    }

    /**
     * Returns the "user" context value from the given context, if that user name is configured.
     *
     * @param  context <code>IContext</code> containing the user name
     * @return String name of the user, or null
     *
     * @see com.seldevia.services.config.IQualifier#getScopeValue
     */
    public String getScopeValue ( IContext context ) {
        String retValue = null;

        String userName = context.get( USER );
        // A user absent from every configuration yields null so configuration lookups skip this
        // scope.
        if ( userName != null ) {
            retValue = ( ( m_configuredUserNames.contains( userName ) ) ? userName : null );
        }

        return ( retValue );
    }

    /**
     * This qualifier reports no inheritance behavior with respect to values of the user
     * scope.
     *
     * @param  userName
     * @return <CODE>null</CODE>
     *
     * @see com.seldevia.services.config.IQualifier#getParentScopeValue
     */
    public String getParentScopeValue ( String userName ) {
        return ( null );
    }

    /**
     * Derived classes may override this method in order to support scope value aliases.
     *
     * @param  scopeValue
     * @return <CODE>null</CODE>
     *
     * @see com.seldevia.services.config.IQualifier#getAliasScopeValues
     */
    public String[] getAliasScopeValues ( String scopeValue ) {
        return ( null );
    }

    /**
     * Derived classes may override this method in order to get notified when specific scope values
     * are added to the configuration process.
     * <p>
     * Configuration service infrastructure will invoke this routine with canonical representations of
     * scope values extracted from configurations.  We care about them because they allow us to
     * filter configuration information from consideration when it won't be matched with a runtime
     * context. <p>
     * In the case of this qualifier, the user names harvested from configuration information shall
     * be collected.
     *
     * @param userNames
     */
    public void onAddScopeValues ( List<String> userNames ) {
        // Names accumulate across calls and are never removed; duplicates collapse in the set.
        m_configuredUserNames.addAll( userNames );
    }

    private Set<String> m_configuredUserNames = new HashSet<String>( );

    private static final String USER = "user";
    private static final String[] CONTEXT_NAMES =
            { USER };

}
