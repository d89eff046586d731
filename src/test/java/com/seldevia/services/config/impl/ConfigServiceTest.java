/*
 * Checks that ConfigService resolves configuration elements against contexts built from name,
 * value pairs. An in-memory repository of types, users and objects feeds the docbase, type, aspect
 * and role scopes. The repositories are built once and shared by all tests, while each test gets a
 * fresh service on the config directory for the portal application, with a session logged in as
 * alice. Every lookup goes through value, which turns the pairs into a Context and returns the
 * element's value or null.
 */
package com.seldevia.services.config.impl;

import com.seldevia.fc.client.DfRepository;
import com.seldevia.services.config.IConfigElement;
import com.seldevia.services.config.common.Context;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class ConfigServiceTest {
    /**
     * Runs once before any test; each DfRepository registers itself in a static map under its
     * docbase id, so the remote repository can still be found from its object ids though no field
     * holds it.
     */
    @BeforeClass
    public static void setUpRepositories ( ) {
        s_main = new DfRepository( "main", "00a001" );
        s_main.addType( "dm_sysobject", null );
        s_main.addType( "dm_document", "dm_sysobject" );
        s_main.addType( "report", "dm_document" );
        // The users carry client capabilities alice 2, carol 4 and dave 1, which roleScope expects
        // to give different menus.
        s_main.addUser( "alice", 2 );
        s_main.addUser( "carol", 4 );
        s_main.addUser( "dave", 1 );
        // Object ids are 09, then the docbase id, then a serial of 8 hex digits counted per
        // repository, so this is 0900a00100000001 and the report is 0900a00100000002; only the
        // report gets an aspect, which makes it an IDfAspects.
        s_document = s_main.addObject( "dm_document" );
        s_report = s_main.addObject( "report", "retention" );
        DfRepository remote = new DfRepository( "remote", "00a002" );
        remote.addType( "dm_document", null );
        // The remote document's id 0900a00200000001 differs from the local document's only in its
        // docbase id, which is what the docbase and type tests tell apart.
        s_remoteDocument = remote.addObject( "dm_document" );
    }

    /**
     * A new service per test keeps the session changes made by roleScope and docbaseScope from
     * leaking into later tests.
     */
    @Before
    public void setUp ( ) throws Exception {
        m_configService = new ConfigService( new File( "config" ), "portal" );
        m_configService.getDocbaseContext( ).setCurrentDfSession( s_main.newSession( "alice" ) );
    }

    @Test
    public void applicationChain ( ) {
        assertEquals( "/base/home", value( "home" ) );
        assertEquals( "Portal", value( "title" ) );
        assertEquals( "Hello from portal", value( "greeting" ) );
        // An application entry in the context is expected to select base's value over portal's.
        assertEquals( "Hello from base", value( "greeting", "application", "base" ) );
        assertEquals( "base", m_configService.getParentAppName( "portal" ) );
        assertNull( m_configService.getParentAppName( "base" ) );
    }

    @Test
    public void docbaseScope ( ) {
        assertEquals( "Main repository", value( "banner" ) );
        assertEquals( "Main repository", value( "banner", "docbase", "main" ) );
        assertNull( value( "banner", "docbase", "remote" ) );
        // With the session cleared, the docbase is expected to come from the object id alone,
        // whose third to eighth digits name the repository.
        m_configService.getDocbaseContext( ).setCurrentDfSession( null );
        assertEquals( "Main repository", value( "banner", "objectId", s_document ) );
        assertNull( value( "banner", "objectId", s_remoteDocument ) );
    }

    @Test
    public void typeScope ( ) {
        assertEquals( "document.png", value( "icon", "type", "dm_document" ) );
        // The report object is expected to get the icon of dm_document, the super type of its
        // type.
        assertEquals( "document.png", value( "icon", "objectId", s_report ) );
        assertEquals( "sysobject.png", value( "icon", "type", "dm_sysobject" ) );
        // With isReference set, local and remote documents are expected to get different icons.
        assertEquals( "mirror.png", value( "icon", "objectId", s_document, "isReference", "true" ) );
        assertEquals( "foreign.png", value( "icon", "objectId", s_remoteDocument, "isReference", "true" ) );
        assertNull( value( "icon", "type", "unknown" ) );
    }

    @Test
    public void aspectScope ( ) {
        assertEquals( "approve", value( "actions", "objectId", s_report ) );
        // The plain document carries no aspects, so unlike the report with retention it is
        // expected to get no actions.
        assertNull( value( "actions", "objectId", s_document ) );
    }

    @Test
    public void roleScope ( ) {
        assertEquals( "edit", value( "menu" ) );
        m_configService.getDocbaseContext( ).setCurrentDfSession( s_main.newSession( "carol" ) );
        assertEquals( "edit", value( "menu" ) );
        m_configService.getDocbaseContext( ).setCurrentDfSession( s_main.newSession( "dave" ) );
        assertEquals( "view", value( "menu" ) );
    }

    @Test
    public void userScope ( ) {
        assertEquals( "/alice/inbox", value( "start_page", "user", "alice" ) );
        // carol is a repository user yet gets no start page, so the value is expected to be tied
        // to alice by name.
        assertNull( value( "start_page", "user", "carol" ) );
    }

    @Test
    public void versionScopeFollowsSupportedVersions ( ) throws Exception {
        // The app.xml files are copied into a temporary folder, so the edits below leave the
        // shared config directory untouched.
        File root = m_folder.getRoot( );
        for ( String app : new String[] { "base", "portal" } ) {
            Files.createDirectory( root.toPath( ).resolve( app ) );
            Files.copy( Paths.get( "config", app, "app.xml" ), root.toPath( ).resolve( app + "/app.xml" ) );
        }
        m_configService = new ConfigService( root, "portal" );
        assertEquals( "help/6.5", value( "help", "preferredVersion", "6.5" ) );
        assertEquals( "help/latest", value( "help", "preferredVersion", "7.0" ) );
        assertEquals( "help/latest", value( "help" ) );
        assertEquals( "classic", value( "viewer" ) );

        Path baseXml = root.toPath( ).resolve( "base/app.xml" );
        String xml = new String( Files.readAllBytes( baseXml ), "UTF-8" );
        // Removing base's 6.5 version entry is expected to drop viewer; refresh must run before
        // the service sees the changed file.
        Files.write( baseXml, xml.replace( "<version>6.5</version>", "" ).getBytes( "UTF-8" ) );
        m_configService.refresh( );
        assertNull( value( "viewer" ) );

        // The replacement starts again from the original text, so the 6.5 entry is back and only
        // the whole supported_versions block goes; (?s) lets .* cross line breaks.
        Files.write( baseXml, xml.replaceAll( "(?s)<supported_versions>.*</supported_versions>", "" ).getBytes( "UTF-8" ) );
        m_configService.refresh( );
        try {
            value( "help" );
            fail( "no supported_versions" );
        }
        catch ( IllegalStateException e ) {
            assertEquals( "Missing application.supported_versions or application.supported_versions.version element in app.xml",
                          e.getMessage( ) );
        }
    }

    /**
     * The value of the element at the path for a context of name, value pairs, or null.
     */
    private String value ( String path, String... entries ) {
        Context context = new Context( );
        // Entries are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException at the
        // last name, and no entries give an empty context.
        for ( int i = 0; i < entries.length; i += 2 ) {
            context.set( entries[ i ], entries[ i + 1 ] );
        }
        IConfigElement element = m_configService.lookupElement( path, context );
        return ( ( element == null ) ? null : element.getValue( ) );
    }

    /**
     * JUnit requires the rule field to be public; it makes a new folder for each test and deletes
     * it afterwards.
     */
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder( );

    private ConfigService m_configService;

    private static DfRepository s_main;
    private static String s_document;
    private static String s_report;
    private static String s_remoteDocument;
}
