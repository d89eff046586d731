/*
 * Checks RoleService and ClientCapabilityRoleModel against users whose client capability is 1, 2,
 * 4, 8 or 3, using a service on the config directory for the portal application. The roles are
 * expected to rank consumer, contributor, coordinator and administrator, with each role's parent
 * the one below it and consumer having none.
 */
package com.seldevia.services.config.role;

import com.seldevia.fc.client.DfRepository;
import com.seldevia.services.config.common.Context;
import com.seldevia.services.config.impl.ConfigService;

import org.junit.Before;
import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RoleServiceTest {
    /**
     * The repository is rebuilt for every test and registered again under 00b001, replacing the
     * one before it in the shared repository map.
     */
    @Before
    public void setUp ( ) throws Exception {
        DfRepository repository = new DfRepository( "roles", "00b001" );
        repository.addUser( "reader", 1 );
        repository.addUser( "writer", 2 );
        repository.addUser( "lead", 4 );
        repository.addUser( "admin", 8 );
        repository.addUser( "odd", 3 );
        m_configService = new ConfigService( new File( "config" ), "portal" );
        m_configService.getDocbaseContext( ).setCurrentDfSession( repository.newSession( "reader" ) );
    }

    @Test
    public void userRoleFollowsClientCapability ( ) {
        assertEquals( "consumer", RoleService.getUserRole( "reader", m_configService ) );
        assertEquals( "contributor", RoleService.getUserRole( "writer", m_configService ) );
        assertEquals( "coordinator", RoleService.getUserRole( "lead", m_configService ) );
        assertEquals( "administrator", RoleService.getUserRole( "admin", m_configService ) );
        // Capability 3, which no other user here has, is expected to yield consumer, and a null
        // name yields null.
        assertEquals( "consumer", RoleService.getUserRole( "odd", m_configService ) );
        assertNull( RoleService.getUserRole( null, m_configService ) );
    }

    @Test
    public void userHoldsLowerRolesOnly ( ) {
        ClientCapabilityRoleModel roleModel = new ClientCapabilityRoleModel( );
        roleModel.setConfigService( m_configService );
        // lead ranks as coordinator and so holds the lower contributor role; the mixed-case role
        // name is expected to match as well.
        assertTrue( roleModel.isUserAssignedRole( "lead", "Contributor", new Context( ) ) );
        assertFalse( roleModel.isUserAssignedRole( "writer", "administrator", new Context( ) ) );
        // A name with no repository user is expected to hold no role at all.
        assertFalse( roleModel.isUserAssignedRole( "nobody", "consumer", new Context( ) ) );
    }

    @Test
    public void parentRolesDescendToNone ( ) {
        assertEquals( "coordinator", RoleService.getParentRole( "administrator", m_configService ) );
        assertEquals( "contributor", RoleService.getParentRole( "coordinator", m_configService ) );
        assertEquals( "consumer", RoleService.getParentRole( "contributor", m_configService ) );
        assertNull( RoleService.getParentRole( "consumer", m_configService ) );
    }

    private ConfigService m_configService;
}
