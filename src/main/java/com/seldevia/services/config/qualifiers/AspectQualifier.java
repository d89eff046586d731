package com.seldevia.services.config.qualifiers;

import com.seldevia.fc.client.DfService;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.aspect.IDfAspects;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.services.config.IConfigService;
import com.seldevia.services.config.IConfigServiceConsumer;
import com.seldevia.services.config.IContext;
import com.seldevia.services.config.IQualifier;
import com.seldevia.services.config.util.Trace;

/**
 * This qualifier provides the "aspect" configuration scope.  Its value is the
 * comma-separated list of aspects attached to a Documentum object, or the value
 * given explicitly in the context.
 */
public class AspectQualifier extends DfService implements IQualifier, IConfigServiceConsumer {
    /**
     * Returns an array containing the name of the context entries supported by this qualifier.
     *
     * @return String[]
     *
     */
    public String[] getContextNames ( ) {
        return ( CONTEXT_NAMES );
    }

    /**
     * Returns the name of the "aspect" qualifier scope.
     *
     * @return Qualifier scope name
     *
     * @see com.seldevia.services.config.IQualifier#getScopeName
     */
    public String getScopeName ( ) {
        return ( ASPECT );
    }

    /**
     * Returns the "aspect" context value from the given context.  The aspect list is either
     * explicitly provided (by being defined in a string against the "aspect" context key) or can
     * be looked up (by a reference to a specific <code>objectId</code>), using the aspects
     * associated with that object.
     *
     * @param  context <code>IContext</code> containing either the "aspect" string key, or an
     *         "objectId" to look up, or both
     * @return String comma-delimited list of aspects
     *
     * @see com.seldevia.services.config.IQualifier#getScopeValue
     */
    public String getScopeValue ( IContext context ) {
        String aspectNames = null;

        // An explicit "aspect" entry wins, and no repository lookup is made.
        aspectNames = context.get( ASPECT );
        if ( aspectNames == null || aspectNames.length( ) == 0 ) {
            String idValue = context.get( OBJECTID );
            if ( idValue != null && idValue.length( ) != 0 ) {
                IDfId id = new DfId( idValue );
                // Strings that do not form a valid object id are ignored, leaving the result null
                // or empty.
                if ( id.isObjectId( ) ) {
                    IDfPersistentObject obj = null;
                    try {
                        IDfSession dfSession = m_configService.getDocbaseContext( ).getCurrentDfSession( );
                        if ( dfSession == null ) {
                            // Without a session the value returned is the (null or empty) context
                            // entry.
                            return ( aspectNames );
                        }

                        // "check_never" serves the cached copy without checking the repository, so
                        // recently attached aspects may not show.
                        obj = dfSession.getObjectWithCaching( id, null, null, "check_never", false, false );
                        if ( obj != null ) {
                            aspectNames = getAspectNamesFromObj( obj );
                        }
                    }
                    catch ( DfException e ) {
                        // Lookup failures are only traced; the scope value stays null or empty.
                        if ( Trace.QUALIFIER ) {
                            Trace.println( this, "AspectQualifier.getScopeValue(...) Warning - failed to get aspect " +
                                                                           "names from Id: " + idValue +
                                                                           ", DFC exception: " + e.getMessage( ) );
                        }
                    }
                }
            }
        }

        return ( aspectNames );
    }

    /**
     * This qualifier reports no inheritance behavior with respect to values of the aspect
     * scope.
     *
     * @param  scopeValue
     * @return <CODE>null</CODE>
     *
     * @see com.seldevia.services.config.IQualifier#getParentScopeValue
     */
    public String getParentScopeValue ( String scopeValue ) {
        return ( null );
    }

    /**
     * Aspect scope values are not aliased.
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
     * Sets the configuration service used by this qualifier.
     *
     * @param  configService     The Configuration service that created this object.
     * @see    com.seldevia.services.config.IConfigService
     */
    public void setConfigService ( IConfigService configService ) {
        m_configService = configService;
    }

    /**
     * Returns "" for objects without aspects or not implementing IDfAspects, never null.
     */
    private static String getAspectNamesFromObj ( IDfPersistentObject obj ) throws DfException {
        StringBuilder aspectNames = new StringBuilder( );

        if ( obj instanceof IDfAspects ) {
            IDfList list = ( ( IDfAspects ) obj ).getAspects( );
            int numNames = list.getCount( );
            for ( int i = 0; i < numNames; i++ ) {
                aspectNames.append( list.get( i ) ).append( "," );
            }
            if ( aspectNames.length( ) > 0 ) {
                // Removes the trailing comma, so aspects a and b yield "a,b".
                aspectNames.deleteCharAt( aspectNames.length( ) - 1 );
            }
        }
        return ( aspectNames.toString( ) );
    }

    private IConfigService m_configService = null;

    private static final String ASPECT = "aspect";
    private static final String OBJECTID = "objectId";
    private static final String CONTEXT_NAMES[] = { ASPECT, OBJECTID };

}
