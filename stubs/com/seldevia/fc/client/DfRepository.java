/*
 * Stand-in for the repository client library com.seldevia.fc, which no registry serves:
 * an in-memory repository and the sessions on it.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.client.aspect.IDfAspects;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An in-memory repository holding types with their super types, users with their client
 * capability, and objects with their type and aspects.  Each repository is registered under its
 * docbase id, so that an object id finds the repository it belongs to.
 */
public class DfRepository {
    /**
     * Creates and registers an empty repository.
     *
     * @param name      the repository's name
     * @param docbaseId the repository's docbase id, 6 hex digits
     */
    public DfRepository ( String name, String docbaseId ) {
        m_name = name;
        m_docbaseId = docbaseId;
        s_repositories.put( docbaseId, this );
    }

    /**
     * Returns the registered repository whose docbase id the object id carries.
     *
     * @param  id an object id
     * @return the repository, null when the id is no object id or no repository has its docbase id
     */
    public static DfRepository forId ( IDfId id ) {
        return ( id.isObjectId( ) ? s_repositories.get( id.toString( ).substring( 2, 8 ) ) : null );
    }

    /**
     * @return the repository's name
     */
    public String getName ( ) {
        return ( m_name );
    }

    /**
     * Adds a type.
     *
     * @param name      the type's name
     * @param superName the name of its super type, null for none
     */
    public void addType ( String name, String superName ) {
        m_types.put( name, new Type( name, superName ) );
    }

    /**
     * Adds a user, or sets the client capability of one.
     *
     * @param name             the user's name
     * @param clientCapability the user's client capability
     */
    public void addUser ( String name, int clientCapability ) {
        m_users.put( name, clientCapability );
    }

    /**
     * Adds an object of a type added before; an object with aspects is an <code>IDfAspects</code>.
     *
     * @param  typeName the object's type
     * @param  aspects  the names of the aspects attached to it
     * @return the new object's id
     */
    public String addObject ( String typeName, String... aspects ) {
        String id = String.format( "09%s%08x", m_docbaseId, m_objects.size( ) + 1 );
        Type type = m_types.get( typeName );
        m_objects.put( id, ( aspects.length == 0 ) ? new StoredObject( type ) : new AspectObject( type, aspects ) );
        return ( id );
    }

    /**
     * @param  userName the user the session is logged in as
     * @return a new session on this repository
     */
    public IDfSession newSession ( String userName ) {
        return ( new Session( userName ) );
    }

    private class Session implements IDfSession {
        Session ( String userName ) {
            m_userName = userName;
        }

        public IDfPersistentObject getObjectWithCaching ( IDfId id, String typeName, String className,
                                                          String currencyCheckValue, boolean usePersistentCache,
                                                          boolean useSharedCache ) throws DfException {
            DfRepository repository = forId( id );
            IDfPersistentObject object = ( repository == null ) ? null : repository.m_objects.get( id.toString( ) );
            if ( object == null ) {
                throw new DfException( "No object with id " + id );
            }
            return ( object );
        }

        public IDfType getType ( String typeName ) {
            return ( m_types.get( typeName ) );
        }

        public IDfUser getUser ( String userName ) {
            return ( m_users.containsKey( userName ) ? new User( userName ) : null );
        }

        public String getDocbaseId ( ) {
            return ( m_docbaseId );
        }

        public String getDocbaseName ( ) {
            return ( m_name );
        }

        public String getLoginUserName ( ) {
            return ( m_userName );
        }

        private final String m_userName;
    }

    private class User implements IDfUser {
        User ( String name ) {
            m_userName = name;
        }

        public boolean fetch ( String currencyCheckValue ) throws DfException {
            Integer clientCapability = m_users.get( m_userName );
            if ( clientCapability == null ) {
                throw new DfException( "No user named " + m_userName );
            }
            m_clientCapability = clientCapability;
            return ( true );
        }

        public int getClientCapability ( ) {
            return ( m_clientCapability );
        }

        private final String m_userName;
        private int m_clientCapability = 0;
    }

    private static class Type implements IDfType {
        Type ( String name, String superName ) {
            m_typeName = name;
            m_superName = superName;
        }

        public String getName ( ) {
            return ( m_typeName );
        }

        public String getSuperName ( ) {
            return ( m_superName );
        }

        private final String m_typeName;
        private final String m_superName;
    }

    private static class StoredObject implements IDfPersistentObject {
        StoredObject ( Type type ) {
            m_type = type;
        }

        public IDfType getType ( ) {
            return ( m_type );
        }

        private final Type m_type;
    }

    private static class AspectObject extends StoredObject implements IDfAspects, IDfList {
        AspectObject ( Type type, String[] aspects ) {
            super( type );
            m_aspects = Arrays.asList( aspects );
        }

        public IDfList getAspects ( ) {
            return ( this );
        }

        public int getCount ( ) {
            return ( m_aspects.size( ) );
        }

        public Object get ( int index ) {
            return ( m_aspects.get( index ) );
        }

        private final List<String> m_aspects;
    }

    private final String m_name;
    private final String m_docbaseId;
    private final Map<String, Type> m_types = new ConcurrentHashMap<String, Type>( );
    private final Map<String, Integer> m_users = new ConcurrentHashMap<String, Integer>( );
    private final Map<String, IDfPersistentObject> m_objects = new ConcurrentHashMap<String, IDfPersistentObject>( );

    private static final Map<String, DfRepository> s_repositories = new ConcurrentHashMap<String, DfRepository>( );
}
