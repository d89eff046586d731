/*
 * Builds two in-memory repositories, one with a report type chain and two users, then creates a
 * config service for the "portal" application under config/ and prints lookups under a session of
 * alice, then of carol, with varying context entries. It ends by printing French strings from
 * SampleStrings, before and after test mode is switched on. The show helper reads s_configService,
 * so that field must be set before its first call.
 */
package com.seldevia.services.config;

import com.seldevia.fc.client.DfRepository;
import com.seldevia.services.config.common.Context;
import com.seldevia.services.config.impl.ConfigService;
import com.seldevia.services.config.nls.LocaleService;
import com.seldevia.services.config.nls.NlsResourceClass;
import com.seldevia.services.config.nls.SampleStrings;

import java.io.File;
import java.util.Locale;

/**
 * The library as a web application uses it: a config service on config/, lookups by scope for
 * the current session, and localized strings.
 */
public class ConfigExample {
    public static void main ( String[] args ) throws Exception {
        DfRepository main = new DfRepository( "main", "00c001" );
        main.addType( "dm_sysobject", null );
        main.addType( "dm_document", "dm_sysobject" );
        main.addType( "report", "dm_document" );
        main.addUser( "alice", 2 );
        main.addUser( "carol", 4 );
        String report = main.addObject( "report", "approval" );
        DfRepository remote = new DfRepository( "remote", "00c002" );
        remote.addType( "dm_document", null );
        String remoteDocument = remote.addObject( "dm_document" );

        // The constructor reads config/portal/app.xml and the app.xml of each application it
        // extends, then creates the listed qualifiers; a missing file makes it throw IOException.
        ConfigService configService = new ConfigService( new File( "config" ), "portal" );
        // The session is held per thread, so only lookups on this thread see it.
        configService.getDocbaseContext( ).setCurrentDfSession( main.newSession( "alice" ) );

        // show reads this static field rather than a parameter.
        s_configService = configService;
        System.out.println( "session of alice on main:" );
        show( "greeting" );
        show( "greeting", "application", "base" );
        show( "title" );
        show( "banner" );
        show( "banner", "docbase", "remote" );
        show( "icon", "objectId", report );
        show( "icon", "objectId", report, "isReference", "true" );
        show( "icon", "objectId", remoteDocument );
        show( "actions", "objectId", report );
        show( "menu" );
        // Replacing the session on this thread makes the lookups below run with carol's session.
        configService.getDocbaseContext( ).setCurrentDfSession( main.newSession( "carol" ) );
        System.out.println( "session of carol on main:" );
        show( "menu" );
        show( "start_page", "user", "alice" );
        show( "help" );
        show( "help", "preferredVersion", "6.5" );
        show( "viewer" );

        SampleStrings strings = new SampleStrings( );
        strings.setConfigService( configService );
        Locale french = LocaleService.createLocale( "fr" );
        System.out.println( strings.getString( "WELCOME", new Object[] { "Ann" }, french ) );
        System.out.println( strings.getString( "ENGLISH_ONLY", french ) );
        System.out.println( strings.getString( "GREETING", french ) );
        // GREETING is asked for again to print it under test mode.
        NlsResourceClass.setNlsTesting( true );
        System.out.println( strings.getString( "GREETING", french ) );
    }

    private static void show ( String path, String... entries ) {
        Context context = new Context( );
        StringBuilder line = new StringBuilder( path );
        // Entries are name and value pairs: show("icon", "objectId", id, "isReference", "true")
        // sets two context entries and prints "icon for objectId=<id>, isReference=true". An odd
        // count makes entries[i + 1] throw ArrayIndexOutOfBoundsException.
        for ( int i = 0; i < entries.length; i += 2 ) {
            context.set( entries[ i ], entries[ i + 1 ] );
            line.append( i == 0 ? " for " : ", " ).append( entries[ i ] ).append( '=' ).append( entries[ i + 1 ] );
        }
        IConfigElement element = s_configService.lookupElement( path, context );
        // A lookup with no matching scope prints "null".
        System.out.println( line + ": " + ( ( element == null ) ? null : element.getValue( ) ) );
    }

    private static ConfigService s_configService;
}
