package com.seldevia.services.config;

/**
 * A role model: the roles of users and how roles inherit from each other.
 */
public interface IRoleModelAdaptor {
    /**
     * Forgets what the model has cached of users.
     */
    public void refresh ( );

    /**
     * @param  userName name of the user
     * @return String role of the user
     */
    public String getUserRole ( String userName );

    /**
     * @param  userName name of the user
     * @return String[] roles of the user
     */
    public String[] getUserRoles ( String userName );

    /**
     * @param  userName name of the user
     * @param  roleName name of the role
     * @param  context  <code>IContext</code> of the request
     * @return true when the user holds the role
     */
    public boolean isUserAssignedRole ( String userName, String roleName, IContext context );

    /**
     * @param  userName name of the user
     * @param  roleName name of the role
     * @return String name of the role that the role inherits from, or null
     */
    public String getParentRole ( String userName, String roleName );
}
