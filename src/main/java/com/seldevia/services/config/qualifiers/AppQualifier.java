package com.seldevia.services.config.qualifiers;

import com.seldevia.fc.client.DfService;
import com.seldevia.services.config.IConfigService;
import com.seldevia.services.config.IConfigServiceConsumer;
import com.seldevia.services.config.IContext;
import com.seldevia.services.config.IQualifier;

/**
 * This qualifier provides the "application" configuration scope.  The scope value is taken
 * from the "application" context entry, or from the application name of the configuration
 * service when the context does not supply one.
 */
public class AppQualifier extends DfService implements IQualifier, IConfigServiceConsumer {
    /**
     * Returns an array containing the name of the context entry supported by this qualifier.
     *
     * @return String[]
     *
     */
    public String[] getContextNames ( ) {
        return ( CONTEXT_NAMES );
    }

    /**
     * Returns the name of the "application" qualifier scope.
     *
     * @return Qualifier scope name
     *
     * @see com.seldevia.services.config.IQualifier#getScopeName
     */
    public String getScopeName ( ) {
        return ( APPLICATION );
    }

    /**
     * Returns the "application" context value from the given context.
     *
     * @param  context <code>IContext</code> containing the application name
     * @return String name of the application
     *
     * @see com.seldevia.services.config.IQualifier#getScopeValue
     */
    public String getScopeValue ( IContext context ) {
        // The context value takes priority; only a null or empty entry falls back to the service.
        String appName = context.get( APPLICATION );
        if ( appName == null || appName.length( ) == 0 ) {
            // Requires setConfigService to have been called first; otherwise this dereferences
            // null.
            appName = m_configService.getAppName( );
        }

        return ( appName );
    }

    /**
     * Get the parent application scope value, as reported by the configuration service.
     *
     * @param  appName name of this application
     * @return String name of the parent application
     *
     * @see com.seldevia.services.config.IQualifier#getParentScopeValue
     */
    public String getParentScopeValue ( String appName ) {
        // Inheritance between applications is entirely defined by the configuration service.
        return ( m_configService.getParentAppName( appName ) );
    }

    /**
     * Derived classes may override this method in order to support scope value aliases.
     *
     * @param appName name of this application
     * @return <CODE>null</CODE>
     *
     * @see com.seldevia.services.config.IQualifier#getAliasScopeValues
     */
    public String[] getAliasScopeValues ( String appName ) {
        return ( null );
    }

    /**
     * Sets the configuration service used by this qualifier.
     *
     * @param  configService     The Configuration service that created this object.
     * @see    com.seldevia.services.config.IConfigService
     */
    public void setConfigService ( IConfigService configService ) {
        m_configService = configService;
    }

    private IConfigService m_configService = null;

    private static final String APPLICATION = "application";
    private static final String[] CONTEXT_NAMES =
            { APPLICATION };

}
