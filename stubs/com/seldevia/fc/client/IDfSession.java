/*
 * Stand-in for the repository client library com.seldevia.fc, which no registry serves.
 * Only the members that this project calls, working on an in-memory repository.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * A session on a repository for one user.
 */
public interface IDfSession {
    /**
     * Returns the object with the given id, from the repository that the id names.
     *
     * @param  id                 the object's id
     * @param  typeName           unused by the stand-in
     * @param  className          unused by the stand-in
     * @param  currencyCheckValue unused by the stand-in
     * @param  usePersistentCache unused by the stand-in
     * @param  useSharedCache     unused by the stand-in
     * @return the object
     * @throws DfException when no such object exists
     */
    IDfPersistentObject getObjectWithCaching ( IDfId id, String typeName, String className,
                                               String currencyCheckValue, boolean usePersistentCache,
                                               boolean useSharedCache ) throws DfException;

    /**
     * @param  typeName name of the type
     * @return the type, null when the repository has none of that name
     */
    IDfType getType ( String typeName ) throws DfException;

    /**
     * @param  userName name of the user
     * @return the user, null when the repository has none of that name
     */
    IDfUser getUser ( String userName ) throws DfException;

    /**
     * @return the repository's docbase id, 6 hex digits
     */
    String getDocbaseId ( );

    /**
     * @return the repository's name
     */
    String getDocbaseName ( );

    /**
     * @return the name of the user the session is logged in as
     */
    String getLoginUserName ( );
}
