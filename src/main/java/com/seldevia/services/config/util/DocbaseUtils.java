package com.seldevia.services.config.util;

import com.seldevia.fc.client.DfRepository;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

/**
 * What an object id tells of its repository.
 */
public class DocbaseUtils {
    /**
     * Returns the name of the repository that the object id belongs to.
     *
     * @param  id an object id
     * @return String name of the registered repository whose docbase id the id carries, or null
     * @throws DfException when the repository client fails
     */
    public static String getDocbaseNameFromId ( IDfId id ) throws DfException {
        return ( repositoryName( id ) );
    }

    /**
     * Tells whether an object id belongs to another repository than the current one.
     *
     * @param  objectId    an object id
     * @param  docbaseName name of the current repository
     * @return true when the id is an object id of another repository than the one named; false
     *         when no repository is named or the string is no object id
     */
    public static boolean isForeign ( String objectId, String docbaseName ) {
        IDfId id = new DfId( objectId );
        // Returns false before any repository lookup when no current repository is named or the
        // string is no object id.
        if ( docbaseName == null || !id.isObjectId( ) ) {
            return ( false );
        }
        // An id whose repository is not registered has a null name, which never equals
        // docbaseName, so it counts as foreign.
        return ( !docbaseName.equals( repositoryName( id ) ) );
    }

    private static String repositoryName ( IDfId id ) {
        DfRepository repository = DfRepository.forId( id );
        return ( ( repository == null ) ? null : repository.getName( ) );
    }
}
