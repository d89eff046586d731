package com.seldevia.services.config.impl;

import com.seldevia.services.config.IConfigElement;
import com.seldevia.services.config.IConfigLookup;
import com.seldevia.services.config.IConfigRefreshListener;
import com.seldevia.services.config.IConfigService;
import com.seldevia.services.config.IConfigServiceConsumer;
import com.seldevia.services.config.IContext;
import com.seldevia.services.config.IInquisitiveQualifier;
import com.seldevia.services.config.IQualifier;
import com.seldevia.services.config.common.Context;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The configuration service of one application.  It reads <code>configRoot/&lt;app&gt;/app.xml</code>
 * for the application and for each application that it extends, creates the qualifiers that the
 * configuration lists under <code>application.qualifiers</code>, and looks elements up by scope.
 * <p>
 * An app.xml holds <code>&lt;config&gt;</code> with <code>&lt;scope&gt;</code> children.  Each
 * attribute of a scope names a qualifier's scope with one value or comma-separated values; a scope
 * without attributes applies everywhere.  <code>&lt;application extends="base"&gt;</code> in a
 * scope names the parent application.
 */
public class ConfigService implements IConfigService, IConfigLookup {
    /**
     * Reads the configuration of an application and creates its qualifiers.
     *
     * @param  configRoot folder holding a folder for each application
     * @param  appName    name of the application
     * @throws IOException when a file cannot be read, or a listed qualifier cannot be created
     */
    public ConfigService ( File configRoot, String appName ) throws IOException {
        m_configRoot = configRoot;
        m_appName = appName;
        // Runs before any qualifier exists, so this lookup's empty context matches only scopes
        // without attributes. Every scope with an attribute gets an empty chain and so no match.
        load( );
        IConfigElement qualifiers = lookupElement( "application.qualifiers", new Context( ) );
        Iterator<IConfigElement> classNames = ( qualifiers == null ) ?
                Collections.<IConfigElement>emptyIterator( ) : qualifiers.getChildElements( "qualifier" );
        while ( classNames.hasNext( ) ) {
            String className = classNames.next( ).getValue( );
            IQualifier qualifier;
            try {
                // Each listed class needs a no-argument constructor and must implement IQualifier;
                // otherwise the cast fails and the constructor ends with IOException.
                qualifier = ( IQualifier ) Class.forName( className ).getDeclaredConstructor( ).newInstance( );
            }
            catch ( ReflectiveOperationException | ClassCastException e ) {
                throw new IOException( "Cannot create qualifier " + className, e );
            }
            // The service is handed over before getScopeName is asked and before any scope values
            // are passed on.
            if ( qualifier instanceof IConfigServiceConsumer ) {
                ( ( IConfigServiceConsumer ) qualifier ).setConfigService( this );
            }
            // Two qualifiers with the same scope name: the later one replaces the earlier, keeping
            // the earlier one's place in the order.
            m_qualifiers.put( qualifier.getScopeName( ), qualifier );
        }
        // Runs only after all qualifiers exist, so each inquisitive qualifier hears its values
        // once per load.
        addScopeValues( );
    }

    /**
     * Reads the configuration files again, hands the scope values on again, then tells every
     * refresh listener.
     *
     * @throws IOException when a file cannot be read
     */
    public void refresh ( ) throws IOException {
        // Qualifiers are not created again: a changed qualifier list takes effect only in a new
        // service. If load throws, the previous scopes stay in use.
        load( );
        addScopeValues( );
        // The copy-on-write list iterates a snapshot, so a listener may remove itself during
        // onPostRefresh.
        for ( IConfigRefreshListener listener : m_listeners ) {
            listener.onPostRefresh( );
        }
    }

    /**
     * Returns the element at the dotted path of the scope that best matches the context.  A scope
     * matches when each of its attributes shares a value with its qualifier's value for the
     * context, that value's aliases, or a value up its parent chain.  The best match has the most
     * attributes, then the nearest values in the chains, then comes first.
     *
     * @param  path    dotted path of the element, such as "application.supported_versions"
     * @param  context <code>IContext</code> of the lookup
     * @return IConfigElement found, or null
     *
     * @see com.seldevia.services.config.IConfigLookup#lookupElement
     */
    public IConfigElement lookupElement ( String path, IContext context ) {
        String[] names = path.split( "\\." );
        // Each scope name's chain is computed at most once per lookup and shared by all scopes.
        Map<String, List<List<String>>> chains = new HashMap<String, List<List<String>>>( );
        Element best = null;
        // Starts below zero so that a scope without attributes (count 0) can still win. Later
        // scopes win only when strictly better, so on a tie the earlier scope wins, and the
        // application's own file is read before its parents.
        int bestCount = -1;
        int bestDistance = 0;
        for ( Scope scope : m_scopes ) {
            Element element = scope.find( names );
            // A distance is computed only for scopes that hold the path.
            int distance = ( element == null ) ? -1 : scope.distance( chains, context );
            int count = scope.m_values.size( );
            if ( distance >= 0 && ( count > bestCount || ( count == bestCount && distance < bestDistance ) ) ) {
                best = element;
                bestCount = count;
                bestDistance = distance;
            }
        }
        return ( ( best == null ) ? null : new ConfigElement( best ) );
    }

    /**
     * @see com.seldevia.services.config.IConfigService#getAppName
     */
    public String getAppName ( ) {
        return ( m_appName );
    }

    /**
     * @see com.seldevia.services.config.IConfigService#getParentAppName
     */
    public String getParentAppName ( String appName ) {
        return ( m_parentApps.get( appName ) );
    }

    /**
     * Returns the docbase context, on which the caller sets the current session.
     *
     * @see com.seldevia.services.config.IConfigService#getDocbaseContext
     */
    public DocbaseContext getDocbaseContext ( ) {
        return ( m_docbaseContext );
    }

    /**
     * @return this service
     *
     * @see com.seldevia.services.config.IConfigService#getConfigLookup
     */
    public IConfigLookup getConfigLookup ( ) {
        return ( this );
    }

    /**
     * @see com.seldevia.services.config.IConfigService#addRefreshListener
     */
    public void addRefreshListener ( IConfigRefreshListener listener ) {
        m_listeners.add( listener );
    }

    /**
     * @see com.seldevia.services.config.IConfigService#removeRefreshListener
     */
    public void removeRefreshListener ( IConfigRefreshListener listener ) {
        m_listeners.remove( listener );
    }

    private void load ( ) throws IOException {
        List<Scope> scopes = new ArrayList<Scope>( );
        Map<String, String> parentApps = new HashMap<String, String>( );
        // Reads the application, then its parent, and so on. It stops at a missing parent or at an
        // application already read, so portal→base→portal reads two files.
        for ( String app = m_appName; app != null && !parentApps.containsKey( app ); app = parentApps.get( app ) ) {
            String parentApp = null;
            // A missing app.xml makes parse throw IOException, which ends the whole load.
            for ( Element scope : children( parse( new File( new File( m_configRoot, app ), "app.xml" ) ), "scope" ) ) {
                scopes.add( new Scope( scope ) );
                for ( Element application : children( scope, "application" ) ) {
                    // When several application elements say extends, the last one read in the file
                    // wins.
                    if ( application.hasAttribute( "extends" ) ) {
                        parentApp = application.getAttribute( "extends" );
                    }
                }
            }
            // A null parent is stored too, so containsKey still detects a revisit.
            parentApps.put( app, parentApp );
        }
        // Both fields are replaced only after every file has been read. Through volatile, other
        // threads see either the old lists or the new ones.
        m_scopes = scopes;
        m_parentApps = parentApps;
    }

    private void addScopeValues ( ) {
        for ( IQualifier qualifier : m_qualifiers.values( ) ) {
            if ( qualifier instanceof IInquisitiveQualifier ) {
                List<String> values = new ArrayList<String>( );
                for ( Scope scope : m_scopes ) {
                    // Values are concatenated in scope order; duplicates are kept.
                    List<String> scopeValues = scope.m_values.get( qualifier.getScopeName( ) );
                    if ( scopeValues != null ) {
                        values.addAll( scopeValues );
                    }
                }
                ( ( IInquisitiveQualifier ) qualifier ).onAddScopeValues( values );
            }
        }
    }

    /**
     * The values of a scope for a context: its qualifier's value with its aliases, then each
     * parent value with its aliases; empty for a scope that no qualifier provides.
     */
    private List<List<String>> chain ( String scopeName, IContext context ) {
        List<List<String>> chain = new ArrayList<List<String>>( );
        IQualifier qualifier = m_qualifiers.get( scopeName );
        String value = ( qualifier == null ) ? null : qualifier.getScopeValue( context );
        for ( ; value != null; value = qualifier.getParentScopeValue( value ) ) {
            // A qualifier value with commas stands for each part. Each chain entry holds one
            // level's values plus its aliases.
            List<String> values = split( value );
            String[] aliases = qualifier.getAliasScopeValues( value );
            if ( aliases != null ) {
                values.addAll( Arrays.asList( aliases ) );
            }
            chain.add( values );
        }
        return ( chain );
    }

    private static List<String> split ( String values ) {
        // " a , b " gives [a, b]. The list is copied because Arrays.asList cannot grow, and chain
        // adds aliases to it.
        return ( new ArrayList<String>( Arrays.asList( values.trim( ).split( "\\s*,\\s*" ) ) ) );
    }

    private static Element parse ( File file ) throws IOException {
        try {
            return ( DocumentBuilderFactory.newInstance( ).newDocumentBuilder( ).parse( file ).getDocumentElement( ) );
        }
        catch ( ParserConfigurationException | SAXException e ) {
            throw new IOException( "Cannot read " + file, e );
        }
    }

    private static List<Element> children ( Element parent, String name ) {
        List<Element> children = new ArrayList<Element>( );
        for ( Node child = parent.getFirstChild( ); child != null; child = child.getNextSibling( ) ) {
            // Only direct children, matched by exact node name.
            if ( child instanceof Element && child.getNodeName( ).equals( name ) ) {
                children.add( ( Element ) child );
            }
        }
        return ( children );
    }

    /**
     * A <code>&lt;scope&gt;</code> of an app.xml and the values of its attributes.
     */
    private final class Scope {
        Scope ( Element element ) {
            m_element = element;
            NamedNodeMap attributes = element.getAttributes( );
            for ( int i = 0; i < attributes.getLength( ); i++ ) {
                // Attribute values are split on commas, so docbase="main, remote" matches either
                // value.
                m_values.put( attributes.item( i ).getNodeName( ), split( attributes.item( i ).getNodeValue( ) ) );
            }
        }

        /**
         * The element at the path below this scope, or null.
         */
        Element find ( String[] path ) {
            Element element = m_element;
            for ( int i = 0; i < path.length && element != null; i++ ) {
                List<Element> children = children( element, path[ i ] );
                // Only the first child of each name is followed.
                element = children.isEmpty( ) ? null : children.get( 0 );
            }
            return ( element );
        }

        /**
         * The sum of the positions in the chains at which the attributes match, or -1 when one
         * does not match.  Each chain is made once per lookup, when a scope first needs it.
         */
        int distance ( Map<String, List<List<String>>> chains, IContext context ) {
            int distance = 0;
            for ( Map.Entry<String, List<String>> attribute : m_values.entrySet( ) ) {
                List<List<String>> chain = chains.get( attribute.getKey( ) );
                if ( chain == null ) {
                    chain = chain( attribute.getKey( ), context );
                    chains.put( attribute.getKey( ), chain );
                }
                int position = 0;
                // Example: chain [[report], [dm_document], [dm_sysobject]] and attribute
                // "dm_document" gives position 1. Positions add up over all attributes.
                while ( position < chain.size( ) && Collections.disjoint( chain.get( position ), attribute.getValue( ) ) ) {
                    position++;
                }
                // An empty chain (no qualifier, or no value from the context) means the scope does
                // not match.
                if ( position == chain.size( ) ) {
                    return ( -1 );
                }
                distance += position;
            }
            return ( distance );
        }

        private final Element m_element;
        /**
         * Its size is the attribute count that ranks matches.
         */
        private final Map<String, List<String>> m_values = new LinkedHashMap<String, List<String>>( );
    }

    private static final class ConfigElement implements IConfigElement {
        ConfigElement ( Element element ) {
            m_element = element;
        }

        public String getValue ( ) {
            // The text includes that of all descendants.
            return ( m_element.getTextContent( ).trim( ) );
        }

        public Iterator<IConfigElement> getChildElements ( String name ) {
            List<IConfigElement> elements = new ArrayList<IConfigElement>( );
            for ( Element child : children( m_element, name ) ) {
                elements.add( new ConfigElement( child ) );
            }
            return ( elements.iterator( ) );
        }

        private final Element m_element;
    }

    private final File m_configRoot;
    private final String m_appName;
    private final DocbaseContext m_docbaseContext = new DocbaseContext( );
    private final Map<String, IQualifier> m_qualifiers = new LinkedHashMap<String, IQualifier>( );
    private final List<IConfigRefreshListener> m_listeners = new CopyOnWriteArrayList<IConfigRefreshListener>( );
    /**
     * Volatile, so a refresh on one thread is seen by lookups on others.
     */
    private volatile List<Scope> m_scopes = new ArrayList<Scope>( );
    private volatile Map<String, String> m_parentApps = new HashMap<String, String>( );
}
