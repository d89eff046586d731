/*
 * Checks that SampleStrings resolves strings by name or numeric id with message arguments, reports
 * which strings exist for a locale, falls back to English only when a ConfigService is set, and
 * alters its output under the static test modes of NlsResourceClass.
 */
package com.seldevia.services.config.nls;

import com.seldevia.services.config.impl.ConfigService;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NlsResourceBundleTest {
    /**
     * The test modes are static switches on NlsResourceClass, so each is turned off after every
     * test, lest it alter strings in other tests.
     */
    @After
    public void tearDown ( ) {
        NlsResourceClass.setNlsTesting( false );
        NlsResourceClass.setFarEastTesting( false );
        NlsResourceClass.setLongStringTesting( false );
    }

    @Test
    public void stringsByNameIdAndArguments ( ) {
        assertEquals( "Bonjour", m_strings.getString( "GREETING", FRENCH ) );
        assertEquals( "Hello", m_strings.getString( SampleStrings.GREETING, EN_US ) );
        assertEquals( "Welcome, Ann", m_strings.getString( "WELCOME", new Object[] { "Ann" }, EN_US ) );
        // An unknown name is expected back wrapped in xx markers rather than an exception.
        assertEquals( "xxNOPExx", m_strings.getString( "NOPE", EN_US ) );
    }

    @Test
    public void stringExistsByNameAndId ( ) {
        assertTrue( m_strings.stringExists( "GREETING", FRENCH ) );
        // Without a config service, French does not fall back to English, so the English-only
        // string does not exist for it.
        assertFalse( m_strings.stringExists( "ENGLISH_ONLY", FRENCH ) );
        assertFalse( m_strings.stringExists( "NOPE", EN_US ) );
        assertTrue( m_strings.stringExists( SampleStrings.ENGLISH_ONLY, EN_US ) );
        assertFalse( m_strings.stringExists( SampleStrings.ENGLISH_ONLY, FRENCH ) );
    }

    @Test
    public void englishFallbackAsConfigured ( ) throws Exception {
        m_strings.setConfigService( new ConfigService( new File( "config" ), "portal" ) );
        assertEquals( "Only in English", m_strings.getString( SampleStrings.ENGLISH_ONLY, FRENCH ) );
        // The fr_US locale is expected to fall back to English as well.
        assertEquals( "Only in English", m_strings.getString( "ENGLISH_ONLY", LocaleService.createLocale( "fr_US" ) ) );
        m_strings.setConfigService( null );
        // Clearing the service removes the fallback, and the missing string comes back as its id 3
        // wrapped in xx.
        assertEquals( "xx3xx", m_strings.getString( SampleStrings.ENGLISH_ONLY, FRENCH ) );
    }

    @Test
    public void testModesAlterOnce ( ) {
        NlsResourceClass.setNlsTesting( true );
        assertEquals( "xxHelloxx", m_strings.getString( "GREETING", EN_US ) );
        // The extra true argument is expected to return the text unaltered while nls testing is
        // on.
        assertEquals( "Hello", m_strings.getString( "GREETING", EN_US, true ) );
        NlsResourceClass.setNlsTesting( false );
        assertEquals( "Hello", m_strings.getString( "GREETING", EN_US ) );
        NlsResourceClass.setLongStringTesting( true );
        assertEquals( "H_e_l_l_o", m_strings.getString( "GREETING", EN_US ) );
        NlsResourceClass.setLongStringTesting( false );
        NlsResourceClass.setFarEastTesting( true );
        assertEquals( "\uFF28\uFF45\uFF4C\uFF4C\uFF4F", m_strings.getString( "GREETING", EN_US ) );
    }

    /**
     * JUnit builds a new instance for each test, so a config service set in one test does not
     * carry into the next.
     */
    private final SampleStrings m_strings = new SampleStrings( );

    private static final Locale EN_US = LocaleService.createLocale( "en_US" );
    private static final Locale FRENCH = LocaleService.createLocale( "fr" );
}
