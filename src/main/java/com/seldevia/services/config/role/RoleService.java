package com.seldevia.services.config.role;

import com.seldevia.services.config.IConfigService;
import com.seldevia.services.config.IRoleModelAdaptor;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers role questions through one role model per configuration service.
 */
public class RoleService {
    /**
     * Returns the role of a user.
     *
     * @param  userName      name of the user
     * @param  configService the configuration service asking
     * @return String role of the user, or null without a user name
     */
    public static String getUserRole ( String userName, IConfigService configService ) {
        // A null user name returns null without creating a role model.
        return ( ( userName == null ) ? null : getRoleModel( configService ).getUserRole( userName ) );
    }

    /**
     * Returns the role that a role inherits from.
     *
     * @param  roleName      name of the role
     * @param  configService the configuration service asking
     * @return String name of the parent role, or null
     */
    public static String getParentRole ( String roleName, IConfigService configService ) {
        // The role model is asked with a null user name.
        return ( getRoleModel( configService ).getParentRole( null, roleName ) );
    }

    /**
     * Synchronized because the map is shared by all callers. There is one model per service
     * instance, made on first use. The map never shrinks, so every service used here stays
     * referenced.
     */
    private static synchronized IRoleModelAdaptor getRoleModel ( IConfigService configService ) {
        IRoleModelAdaptor roleModel = s_roleModels.get( configService );
        if ( roleModel == null ) {
            ClientCapabilityRoleModel clientCapabilityRoleModel = new ClientCapabilityRoleModel( );
            clientCapabilityRoleModel.setConfigService( configService );
            roleModel = clientCapabilityRoleModel;
            s_roleModels.put( configService, roleModel );
        }
        return ( roleModel );
    }

    private static final Map<IConfigService, IRoleModelAdaptor> s_roleModels =
            new HashMap<IConfigService, IRoleModelAdaptor>( );
}
