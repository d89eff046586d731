package com.seldevia.services.config.qualifiers;

import com.seldevia.fc.client.DfService;
import com.seldevia.services.config.IConfigService;
import com.seldevia.services.config.IConfigServiceConsumer;
import com.seldevia.services.config.IContext;
import com.seldevia.services.config.IQualifier;
import com.seldevia.services.config.role.RoleService;

/**
 * This qualifier has two one-to-one relationships.  One is between user name
 * and role name.  The second is between role name and parent role
 * name.  Both are resolved through <code>RoleService</code>.
 */
public class RoleQualifier extends DfService implements IQualifier, IConfigServiceConsumer {
    @SuppressWarnings ( "unused" )
    private final static char delimiter = ',';

    /**
     * Returns an array containing the name of the context entry
     * supported by this qualifier
     *
     *<p>
     ** @return <tt>String</tt> array containing the names of the
     *    context entries
     */
    public String[] getContextNames ( ) {
        return ( CONTEXT_NAMES );
    }

    /**
     * Returns the name of the "role" qualifier scope.
     *
     ** @return <tt>String</tt> name of the "role" qualifier scope
     *
     * @see com.seldevia.services.config.IQualifier#getScopeName
     */
    public String getScopeName ( ) {
        return ( ROLE );
    }

    /**
     * Returns the role name associated with the current user name
     * of the docbase context.
     *
     ** @return <tt>String</tt> name of the role
     *
     * @see com.seldevia.services.config.IQualifier#getScopeValue
     */
    public String getScopeValue ( IContext context ) {
        // The context argument is ignored; the role always comes from the current docbase user.
        String userName = m_configService.getDocbaseContext( ).getCurrentUserName( );
        String roleName =
                RoleService.getUserRole( userName, m_configService );

        return ( roleName );
    }

    /**
     * Returns the role name of the parent role associated
     * with the specified role name.
     *
     *<p>
     ** @param roleName       <tt>String</tt> name of the role
     *                  to find the parent
     ** @return <tt>String</tt> role name of the parent
     *
     * @see com.seldevia.services.config.IQualifier#getParentScopeValue
     */
    public String getParentScopeValue ( String roleName ) {
        // The parent role chain is defined entirely by RoleService for this configuration service.
        return ( RoleService.getParentRole( roleName, m_configService ) );
    }

    /**
     * This qualifier does not support role aliases.
     *
     ** @return <tt>String</tt> null
     *
     * @see com.seldevia.services.config.IQualifier#getAliasScopeValues
     */
    public String[] getAliasScopeValues ( String scopeValue ) {
        return ( null );
    }

    /**
     * Sets the configuration service used by this qualifier.
     *
     ** @param  configService     The Configuration service that created this object.
     ** @see    com.seldevia.services.config.IConfigService
     */
    public void setConfigService ( IConfigService configService ) {
        m_configService = configService;
    }

    private IConfigService m_configService = null;

    private static final String ROLE = "role";
    private static final String[] CONTEXT_NAMES =
            { ROLE };
}
