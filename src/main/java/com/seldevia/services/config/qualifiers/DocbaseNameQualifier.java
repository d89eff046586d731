package com.seldevia.services.config.qualifiers;

import com.seldevia.fc.client.DfService;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.services.config.IConfigService;
import com.seldevia.services.config.IConfigServiceConsumer;
import com.seldevia.services.config.IContext;
import com.seldevia.services.config.IInquisitiveQualifier;
import com.seldevia.services.config.IQualifier;
import com.seldevia.services.config.util.DocbaseUtils;

import java.util.HashSet;
import java.util.List;

/**
 * This qualifier implements the behavior necessary to populate the docbase
 * portion of a context for use by configuration services.  From this
 * context, a configuration runtime scope value corresponding to a specific
 * docbase name shall be populated and returned.
 */
public class DocbaseNameQualifier extends DfService implements IQualifier,
        IInquisitiveQualifier, IConfigServiceConsumer {
    /**
     * Returns an array containing the names of the context entries supported by this qualifier. <p>
     *
     * @return String[]
     */
    public String[ ] getContextNames ( ) {
        return ( CONTEXT_NAMES );
    }

    /**
     * Returns the name of the "docbase" qualifier scope.
     *
     * @return Qualifier scope name
     *
     * @see IQualifier#getScopeName
     */
    public String getScopeName ( ) {
        return ( DOCBASE );
    }

    /**
     * This method attempts to determine the value of the docbase scope from
     * the data provided via the given context.  The pursuit can be sketched as follows:
     * <p>
     * <OL>
     * <LI>    Use a provided docbase name context key. </LI>
     * <LI>    Use the docbase name portion of an <code>objectId</code> found in the context,
     * invoking <code>DocbaseUtils.getDocbaseNameFromId(...)</code> to derive it. </LI>
     * <LI>    Use the current docbase name (established via <code>m_configService.getDocbaseContext().getCurrentDocbaseName( )</code>). </LI>
     * <LI>    Validate the derived or discovered docbase name (it should be a configured docbase). </LI>
     * </OL>
     * It should be noted that this method only returns a valid docbase
     * name, or it will return null.
     *
     * @param  context   contains the fully populated context necessary for
     *                   completing the process described
     * @return docbaseName name of the docbase under scrutiny.  Null if
     *                   a name is not divined, or the name is invalid
     *
     * @see IQualifier#getScopeValue
     */
    public String getScopeValue ( IContext context ) {
        // if there's no configuration corresponding to a docbase, don't return one...
        if ( m_configuredDocbaseNames.size( ) == 0 ) {
            // With no docbase named in any configuration, the docbase scope never matches, so
            // lookup is skipped.
            return ( null );
        }

        String docbaseName = context.get( DOCBASE );

        if ( docbaseName == null || docbaseName.length( ) == 0 ) {
            String idValue = context.get( OBJECTID );
            if ( idValue != null && idValue.length( ) != 0 ) {
                try {
                    String derivedDocbaseName = DocbaseUtils.getDocbaseNameFromId( new DfId( idValue ) );
                    // An id whose docbase cannot be derived, or a DFC failure, leaves the name
                    // null so the current docbase is tried.
                    if ( derivedDocbaseName != null && derivedDocbaseName.length( ) > 0 )
                        docbaseName = derivedDocbaseName;
                }
                catch ( DfException e ) {
                }
            }

            // An empty "docbase" entry that is not replaced stays empty and bypasses this step,
            // then fails the configured check.
            if ( docbaseName == null ) {
                // try to use the current session's docbase name...
                String defaultDocbaseName = m_configService.getDocbaseContext( ).getCurrentDocbaseName( );

                if ( defaultDocbaseName != null && defaultDocbaseName.length( ) > 0 ) {
                    docbaseName = defaultDocbaseName;
                }
            }
        }

        if ( docbaseName != null ) {
            // Only names seen through onAddScopeValues are returned, so an unconfigured docbase
            // yields null.
            docbaseName = ( m_configuredDocbaseNames.contains( docbaseName ) ) ? docbaseName : null;
        }

        return ( docbaseName );
    }

    /**
     * This qualifier has no concept of parental scoping.
     *
     * @param docbaseName unused
     * @return null
     *
     * @see IQualifier#getParentScopeValue
     */
    public String getParentScopeValue ( String docbaseName ) {
        return ( null );
    }

    /**
     * Derived classes may override this method in order to support scope value aliases.
     *
     * @param docbaseName unused
     * @return null
     *
     * @see IQualifier#getAliasScopeValues
     */
    public String[ ] getAliasScopeValues ( String docbaseName ) {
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
     * In the case of this qualifier, the docbase names harvested from configuration information shall
     * be collected.
     *
     * @param docbaseNames list of scope values being added
     */
    public void onAddScopeValues ( List<String> docbaseNames ) {
        // Names accumulate across calls; duplicates collapse in the set and none are ever removed.
        m_configuredDocbaseNames.addAll( docbaseNames );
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

    private HashSet<String> m_configuredDocbaseNames = new HashSet<String>( );

    private static final String OBJECTID = "objectId";
    private static final String DOCBASE = "docbase";
    private static final String CONTEXT_NAMES[] = { OBJECTID, DOCBASE };

    // object containing the configuration service
    private IConfigService m_configService = null;
}
