package com.seldevia.services.config.qualifiers;

import com.seldevia.fc.client.DfService;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfId;
import com.seldevia.services.config.IConfigService;
import com.seldevia.services.config.IConfigServiceConsumer;
import com.seldevia.services.config.IContext;
import com.seldevia.services.config.IQualifier;
import com.seldevia.services.config.util.DocbaseUtils;
import com.seldevia.services.config.util.Trace;

/**
 * This qualifier determines the docbase type of an object,
 * unless an explicit "type" was passed. The determination of the type occurs as followed:
 * <p>
 * <ul>
 * <li>if the object id passed as part of the context is the null id (0000000000000000)
 * then the type is dm_docbase.
 * <li>if the object id passed as part of the context is a foreign id then the
 * type is prefixed with foreign_.
 * <li>otherwise, if the context marks the object as a reference (isReference is true)
 * then the type is prefixed with mirror_.  Hence, for example, if isReference
 * is true and the base type is dm_folder then the dynamic type will be
 * mirror_dm_folder.
 * </ul>
 * <p>
 * Because of the derived dynamic type a configuration that matches the mirror or
 * foreign object must also explicitly declare its parents in the configuration.
 */
public class DocbaseTypeQualifier extends DfService implements IQualifier, IConfigServiceConsumer {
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
     * Returns the name of the "type" qualifier scope.
     *
     * @return Qualifier scope name
     *
     * @see com.seldevia.services.config.IQualifier#getScopeName
     */
    public String getScopeName ( ) {
        return ( TYPE );
    }

    /**
     * Returns the "type" context value, or the type of the object referenced by the
     * "objectId" context value.  The null object id yields dm_docbase.  Types of
     * foreign objects are prefixed with foreign_, types of reference objects with mirror_.
     *
     * @param  context <code>IContext</code> containing either the "type" string key, or an
     *         "objectId" to look up, and optionally "isReference"
     * @return String name of the (possibly prefixed) type
     *
     * @see com.seldevia.services.config.IQualifier#getScopeValue
     */
    public String getScopeValue ( IContext context ) {
        boolean isDocbase = false;

        String retValue = context.get( TYPE );

        if ( retValue == null || retValue.length( ) == 0 ) {
            String objectId = context.get( OBJECTID );

            if ( objectId != null && objectId.length( ) != 0 ) {
                IDfId id = new DfId( objectId );
                // The all-zero id is matched as a literal before the object-id check and yields
                // dm_docbase without a session.
                if ( objectId.equals( "0000000000000000" ) ) {
                    isDocbase = true;
                    retValue = DOCBASE;
                }
                else if ( id.isObjectId( ) ) {
                    IDfPersistentObject obj = null;
                    try {
                        IDfSession dfSession = m_configService.getDocbaseContext( ).getCurrentDfSession( );
                        if ( dfSession == null ) {
                            return ( retValue );
                        }

                        // The "60" argument is a cache-age setting for DFC, unlike the
                        // "check_never" used by the aspect qualifier.
                        obj = dfSession.getObjectWithCaching( id, null, null, "60", false, false );
                        if ( obj != null ) {
                            retValue = obj.getType( ).getName( );
                        }
                    }
                    catch ( DfException e ) {
                        if ( Trace.QUALIFIER ) {
                            Trace.println( this, "DocbaseTypeQualifier.getScopeValue(...) Warning - failed to get object type " +
                                                                           "from Id: " + objectId +
                                                                           ", DFC exception: " + e.getMessage( ) );
                        }
                    }
                }
            }
        }

        // dm_docbase is never prefixed; an explicit "type" entry can still be prefixed when an
        // objectId is also present.
        if ( retValue != null && retValue.length( ) != 0 && !isDocbase ) {
            String isReference = context.get( ISREFERENCE );

            String objectId = context.get( OBJECTID );
            boolean isForeign = false;

            if ( objectId != null ) {
                if ( objectId.length( ) != 0 ) {
                    String docbaseName = m_configService.getDocbaseContext( ).getCurrentDocbaseName( );
                    if ( DocbaseUtils.isForeign( objectId, docbaseName ) ) {
                        // The unprefixed type is kept per thread so getParentScopeValue can fall
                        // back to it.
                        m_foreignOriginalType.set( retValue );
                        retValue = FOREIGN + retValue;
                        isForeign = true;
                    }
                }
            }

            // foreign_ wins over mirror_; a type is never given both prefixes.
            if ( ( !isForeign ) && ( isReference != null && isReference.length( ) != 0 ) ) {
                int pos = isReference.indexOf( '.' );
                if ( pos > 0 ) {
                    // A value containing a dot is cut to its first character, so "1.0" becomes "1"
                    // before toBoolean.
                    isReference = isReference.substring( 0, 1 );
                }
                if ( DfUtil.toBoolean( isReference ) ) {
                    m_mirrorOriginalType.set( retValue );
                    retValue = MIRROR + retValue;
                }
            }
        }

        return ( retValue );

    }

    /**
     * If a (mirror or foreign prefixed) type is passed then the parent scope value
     * based upon the original type will be returned.   If the prefixed type
     * returns no parent type then the original type value will be returned.
     * <p>
     * If the type does not begin with foreign_ or mirror_ then the parent
     * type from the DFC based session will be returned.
     *
     * @param  scopeValue
     * @return parentScopeValue
     *
     * @see com.seldevia.services.config.IQualifier#getParentScopeValue
     */
    public String getParentScopeValue ( String scopeValue ) {
        String parentType = null;

        if ( scopeValue != null && scopeValue.length( ) > 0 ) {
            if ( scopeValue.equals( DOCBASE ) )
                return ( null );
            // The prefix must be at position 0; a type merely containing "mirror_" is treated as a
            // plain type.
            if ( scopeValue.indexOf( MIRROR, 0 ) == 0 ) {
                String mirrorType = scopeValue.substring( MIRROR.length( ), scopeValue.length( ) );
                String parentMirrorType = getParentPseudoTypeName( MIRROR, mirrorType );
                // When the base type has no supertype, the unprefixed type saved on this thread by
                // getScopeValue becomes the parent, ending the mirror chain.
                return ( ( parentMirrorType != null && parentMirrorType.length( ) > 0 ) ? parentMirrorType : m_mirrorOriginalType.get( ) );
            }
            if ( scopeValue.indexOf( FOREIGN, 0 ) == 0 ) {
                String foreignType = scopeValue.substring( FOREIGN.length( ), scopeValue.length( ) );
                String parentForeignType = getParentPseudoTypeName( FOREIGN, foreignType );
                return ( ( parentForeignType != null && parentForeignType.length( ) > 0 ) ? parentForeignType : m_foreignOriginalType.get( ) );
            }
            parentType = getParentTypeName( scopeValue );
        }
        return ( parentType );
    }

    /**
     * Derived classes may override this method in order to support scope value aliases.
     *
     * @param  scopeValue
     * @return <CODE>null</CODE>
     *
     * @see com.seldevia.services.config.IQualifier#getAliasScopeValues
     */
    public String[ ] getAliasScopeValues ( String scopeValue ) {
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

    private String getParentTypeName ( String typeName ) {
        String docbaseName = null;

        docbaseName = m_configService.getDocbaseContext( ).getCurrentDocbaseName( );
        if ( docbaseName == null ) {
            // No current docbase means no session to ask, so no parent.
            return ( null );
        }

        String parentTypeName = null;
        try {
            IDfSession dfSession = m_configService.getDocbaseContext( ).getCurrentDfSession( );
            if ( dfSession != null ) {
                IDfType dfType = dfSession.getType( typeName );
                if ( dfType != null )
                    parentTypeName = dfType.getSuperName( );
            }
        }
        catch ( DfException e ) {
            if ( Trace.QUALIFIER ) {
                Trace.println( this, "DocbaseTypeQualifier.getParentScopeValue(...) Warning - failed to get supertype " +
                                                               "for type: " + typeName + ", Docbase: " +
                                                               docbaseName + ", DFC exception: " + e.getMessage( ) );
            }
        }
        return ( parentTypeName );
    }

    private String getParentPseudoTypeName ( String prefix, String type ) {
        String parentType = getParentTypeName( type );
        // Null or empty parent is passed through without the prefix.
        return ( parentType != null && parentType.length( ) > 0 ? prefix + parentType : parentType );
    }

    /**
     * Thread-local so concurrent requests on a shared qualifier keep their own original types.
     */
    private static ThreadLocal<String> m_mirrorOriginalType = new ThreadLocal<String>( );
    private static ThreadLocal<String> m_foreignOriginalType = new ThreadLocal<String>( );

    // object containing the configuration service
    private IConfigService m_configService = null;

    private static final String OBJECTID = "objectId";
    private static final String TYPE = "type";
    private static final String ISREFERENCE = "isReference";
    private static final String MIRROR = "mirror_";
    private static final String FOREIGN = "foreign_";
    private static final String DOCBASE = "dm_docbase";
    private static final String BAD_DOCBASE_TYPES = "BAD_DOCBASE_TYPES";
    private static final String BAD_DOCBASES = "BAD_DOCBASES";
    private static final String CONTEXT_NAMES[] =
            { OBJECTID, TYPE, ISREFERENCE };

}
