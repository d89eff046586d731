package com.seldevia.services.config.nls;

import com.seldevia.services.config.impl.ConfigService;
import com.seldevia.services.config.util.Trace;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * An abstract base class for resource classes.  Localized strings are identified by public
 * static integer constants visible on the subclass.  A constant is looked up by name through
 * reflection and its value is used as the key into the resource bundle named by
 * <code>getBundleName()</code>.
 * <p>
 * Test modes (NLS, far eastern and long string testing) alter the returned strings so that
 * localization problems can be spotted in the UI.
 *
 * @see com.seldevia.services.config.nls.NlsResourceBundle
 */
public abstract class NlsResourceClass implements Serializable {
    /**
     * Sets the configuration service used by this object.
     *
     * @param configService The Configuration service that created this object.
     */
    public void setConfigService ( ConfigService configService ) {
        m_configService = configService;
    }

    /**
     * Used by subclassed objects to get access to the configuration context of the
     * caller.
     *
     * @return <code>com.seldevia.services.config.impl.ConfigService</code>
     *         The Configuration service that created this object.
     */
    protected ConfigService getConfigService ( ) {
        return m_configService;
    }

    /**
     * For use with messages specified as integers.
     * Accepts an integer id, returns a "true" if a String exists for that id value in the resourcebundle
     * specified by class' getBundleName() method.
     * When a locale is not specified, an IllegalArgumentException exception is thrown.
     *
     * @param  id        -- integer id of the string
     * @param  locale    -- a java.util.Locale
     * @return boolean   -- true if String exists in the appropriate bundle
     * @throws IllegalArgumentException
     * @throws MissingResourceException
     */
    public boolean stringExists ( int id, Locale locale ) {
        if( locale == null )
            throw new IllegalArgumentException("NlsResourceClass.stringExists(...) - the 'locale' paramater is required");

        // Stays true when the receiver is not an NlsResourceBundle, because no bundle is loaded
        // and nothing is looked up.
        boolean retValue = true;
        String key = Integer.toString( id );
        ResourceBundle resourceBundle = null;
        String resourceName = getBundleName( );

        try
        {
            // Only NlsResourceBundle subclasses can load a bundle; any other subclass leaves
            // resourceBundle null.
            if( this instanceof NlsResourceBundle )
                resourceBundle = ((NlsResourceBundle)this).getBundle( resourceName, locale );
        }
        catch ( MissingResourceException e )
        {
            // The rethrow carries the bundle name as class name and a null key, replacing the
            // detail of the original exception.
            throw new MissingResourceException ( "Missing resource bundle: ", resourceName, null );
        }

        try
        {
            if( resourceBundle != null )
                resourceBundle.getString( key );
        }
        catch( MissingResourceException e )
        {
            // A missing key inside an existing bundle is reported as false rather than thrown; a
            // missing bundle is still thrown above.
            retValue = false;
        }

        return ( retValue );
    }

    /**
     * Accepts a String name, returns true if a class constant with the supplied name exists
     * and a string exists for its id, else returns false.
     * When a locale is not specified, an IllegalArgumentException exception is thrown.
     *
     * @param  key       -- name of Message String
     * @param  locale    -- a java.util.Locale
     * @return boolean    -- true if the string is found
     * @throws IllegalArgumentException
     */
    public boolean stringExists ( String key, Locale locale ) {
        if( locale == null )
            throw new IllegalArgumentException("NlsResourceClass.stringExists(...) - the 'locale' paramater is required");

        boolean retValue = false;
        int stringId = -1;
        Object message = null;
        Class messageClass = getClass( );
        try
        {
            Field field = messageClass.getField( key );
            message = field.get( null );
            // The named constant must be a public static Integer; a constant of any other type
            // throws ClassCastException, which is not caught here.
            stringId = ((Integer) message).intValue( );
            // An id of -1 is treated as "no string", so the result stays false without a bundle
            // lookup.
            if ( stringId != -1 )
            {
                retValue = stringExists( stringId, locale );
            }
        }
        catch ( java.lang.IllegalAccessException e )
        {
        }
        catch ( java.lang.NoSuchFieldException e )
        {
        }

        return ( retValue );
    }

    /**
     * For use with messages specified as constant names.  Accepts a string name, such as
     * XXX_XXX, returns a string if one exists with that name in the resourcebundle specified
     * by class' getBundleName() method, altered according to the active test modes.  If the
     * string cannot be found, a fallback string is returned.
     * When a locale is not specified, an IllegalArgumentException exception is thrown.
     *
     * @param  key       -- name of Message String
     * @param  locale    -- a java.util.Locale
     * @return String    -- a String retrieved from the appropriate
     * @throws IllegalArgumentException
     * @throws MissingResourceException
     */
    public String getString ( String key, Locale locale ) {
        return ( getString( key, locale, false ) );
    }

    /**
     * For use with messages specified as constant names.  Accepts a string name, such as
     * XXX_XXX, returns a string if one exists with that name in the resourcebundle specified
     * by class' getBundleName() method.  If the string cannot be found, a fallback string
     * is returned.
     * When a locale is not specified, an IllegalArgumentException exception is thrown.
     *
     * @param  key       -- name of Message String
     * @param  locale    -- a java.util.Locale
     * @param  aliasNameFlag -- if true, the string is returned without test mode alterations
     * @return String    -- a String retrieved from the appropriate
     * @throws IllegalArgumentException
     * @throws MissingResourceException
     */
    public String getString ( String key, Locale locale, boolean aliasNameFlag ) {
        if( locale == null )
            throw new IllegalArgumentException("NlsResourceClass.getString(...) - the 'locale' paramater is required");

        int stringId = -1;
        Object message = null;
        Class messageClass = null;
        String string = null;
        try {
            messageClass = getClass( );
            Field field = messageClass.getField( key );
            message = field.get( null );
            stringId = ((Integer) message).intValue( );
            // For an id of -1 the result is null, not a fallback string.
            if ( stringId != -1 )
            {
                // getString(int, Locale, boolean) alters the text once, or not at all for the flag.
                string = getString( stringId, locale, aliasNameFlag );
            }
        } catch ( IllegalAccessException e ) {
            // messageClass is always set before getField runs, so toString() here cannot see null.
            string = getFallbackResourceString( key, stringId, messageClass.toString( ), locale );
        } catch ( NoSuchFieldException e ) {
            string = getFallbackResourceString( key, stringId, messageClass.toString( ), locale );
        }
        return ( string );
    }

    /**
     * Return the Message corresponding to String key name from the appropriate Bundle (or of the fallback
     * if not within specified locale), with passed args parsed into that message.
     * When a locale is not specified, an IllegalArgumentException exception is thrown.
     *
     * @param  key       -- name of the message string
     * @param  args      -- Object array containing arguments to be parsed into the message
     * @param  locale    -- a java.util.Locale
     * @return String    -- a String retrieved from the appropriate Message object.
     * @throws IllegalArgumentException
     */
    public String getString ( String key, Object args[], Locale locale ) {
        // Test mode markers are applied before formatting, so placeholders such as {0} survive; a
        // returned null makes MessageFormat throw.
        return( MessageFormat.format( getString( key, locale ), args ) );
    }

    /**
     * For use with messages specified as integers.
     * Accepts an integer id, returns a string if one exists with that id value in
     * the resourcebundle specified by class' getBundleName() method.
     * When a locale is not specified, an IllegalArgumentException exception is thrown.
     *
     * @param  id        -- integer id of the string
     * @param  locale    -- a java.util.Locale
     * @return String    -- a String retrieved from the appropriate resource bundle
     * @throws IllegalArgumentException
     * @throws MissingResourceException
     */
    public String getString ( int id, Locale locale ) {
        return ( getString( id, locale, false  ) );
    }

    /**
     * For use with messages specified as integers.
     * Accepts an integer id, returns a string if one exists with that id value in
     * the resourcebundle specified by class' getBundleName() method.  If the string cannot
     * be found, a fallback string is returned.
     * When a locale is not specified, an IllegalArgumentException exception is thrown.
     *
     * @param  id        -- integer id of the string
     * @param  locale    -- a java.util.Locale
     * @param  aliasNameFlag -- if true, the string is returned without test mode alterations
     * @return String    -- a String retrieved from the appropriate resource bundle
     * @throws IllegalArgumentException
     * @throws MissingResourceException
     */
    public String getString ( int id, Locale locale, boolean aliasNameFlag  ) {
        if( locale == null )
            throw new IllegalArgumentException("NlsResourceClass.getString(...) - the 'locale' paramater is required");

        String key = Integer.toString( id );

        ResourceBundle resourceBundle = null;
        String resourceName = getBundleName( );

        try
        {
            // Same rule as stringExists: subclasses that are not NlsResourceBundle get a null
            // result.
            if( this instanceof NlsResourceBundle )
                resourceBundle = ((NlsResourceBundle)this).getBundle( resourceName, locale );
        }
        catch ( MissingResourceException e )
        {
            throw new MissingResourceException ( "Missing resource bundle: ", resourceName, null );
        }

        String value = null;
        try
        {
            if( resourceBundle != null ) {
                if ( aliasNameFlag == true ) {
                    value = resourceBundle.getString( key );
                } else {
                    value = alterString( resourceBundle.getString( key ) );
                }
            }
        }
        catch( MissingResourceException e )
        {
            // The fallback looks the id up in the English bundle.
            value = getFallbackResourceString( key, id, resourceName, locale );
        }

        return ( value );
    }

    /**
     * Return the Message corresponding to String id name from the appropriate Bundle (or of the fallback
     * if not within specified locale), with passed args parsed into that message.
     * When a locale is not specified, an IllegalArgumentException exception is thrown.
     *
     * @param  id       -- id of the message string
     * @param  args      -- Object array containing arguments to be parsed into the message
     * @param  locale    -- a java.util.Locale
     * @return String    -- a String retrieved from the appropriate Message object.
     * @throws IllegalArgumentException
     */
    public String getString ( int id, Object args[], Locale locale ) {
        return( MessageFormat.format( getString( id, locale ), args ) );
    }

    /**
     * Returns the name of the resource bundle holding the strings of this class.
     *
     * @return Resource Bundle name
     */
    abstract public String getBundleName ( );

    /**
     * Toggle "fake NLS testing" mode.  NLS testing works by adding Xs before and after
     * all of the localized strings.  "fake NLS testing" mode is a debugging and testing
     * tool to determine if all localized strings are in fact correctly specified in the
     * design-time resource bundles.  All localized strings should show up in the UI surrounded
     * by Xs.
     *
     * @param bNlsTest "fake NLS testing" mode if true
     */
    public static void setNlsTesting ( boolean bNlsTest ) {
        // The cache is cleared before the flag changes so strings built under the old mode are not
        // served afterwards.
        NlsResourceBundle.clearStringCache();
        m_bNlsTest = bNlsTest;
    }

    /**
     * Determine whether "fake NLS testing" mode is set.  "fake NLS testing" mode works by
     * adding Xs before and after all of the localized strings.  Mock NLS testing mode is
     * a debugging and testing tool to determine if all localized strings are in
     * fact correctly specified in the design-time resource bundles.  All localized strings
     * should show up in the UI surrounded by Xs.
     *
     * @return Whether or not "fake NLS testing" mode is set.
     */
    public static boolean isNlsTesting ( ) {
        return ( m_bNlsTest );
    }

    /**
     * Toggle "fake far eastern NLS testing" mode.
     *
     * @param bFarEastTest "fake far eastern NLS testing" mode if true
     */
    public static void setFarEastTesting ( boolean bFarEastTest ) {
        NlsResourceBundle.clearStringCache();
        m_bFarEastTest = bFarEastTest;
    }

    /**
     * Determine whether "fake far eastern NLS testing" mode is set.
     *
     * @return Whether or not "fake far eastern NLS testing" mode is set.
     */
    public static boolean isFarEastTesting ( ) {
        return ( m_bFarEastTest );
    }

    /**
     * Toggle "fake long string testing" mode.
     *
     * @param bLongStringTest "fake long string testing" mode if true
     */
    public static void setLongStringTesting ( boolean bLongStringTest ) {
        NlsResourceBundle.clearStringCache();
        m_bLongStringTest = bLongStringTest;
    }

    /**
     * Determine whether "fake long string testing" mode is set.
     *
     * @return Whether or not "fake long string testing" mode is set.
     */
    public static boolean isLongStringTesting ( ) {
        return ( m_bLongStringTest );
    }

    /**
     * Alter the string depending on the test modes
     *
     * @param szValue String to be altered
     * @return String The string as altered
     */
    protected static String alterString ( String szValue ) {
        String szResult = szValue;
        // Null and empty strings are returned unchanged, so no markers are added to an empty text.
        if ( ( szResult != null ) && ( szResult.length( ) > 0 ) ) {
            // Order matters: width conversion first, then the "_" padding, then the "xx" markers,
            // so the markers are never widened or padded.
            if ( isFarEastTesting( ) ) {
                szResult = convertStringToFarEasternTest( szResult );
            }
            if ( isLongStringTesting( ) ) {
                szResult = increaseLengthOfString( szResult );
            }
            if ( isNlsTesting( ) ) {
                szResult = addXesToString( szResult );
            }
        }
        return ( szResult );
    }

    /**
     * Prepend and append "xx" characters to a String.
     *
     * @param   szValue    String to be altered
     * @return  szResult   String with an "xx" preprended and appended
     */
    protected static String addXesToString ( String szValue ) {
        String szResult = null;

        if ( szValue != null ) {
            // Capacity is the value length plus the two "xx" markers, 2 + 2 characters.
            StringBuffer strBuf = new StringBuffer( szValue.length( ) + 4 );
            strBuf.append( XX_STRING ).append( szValue ).append( XX_STRING );
            szResult = strBuf.toString( );
        }

        return (  szResult );
    }

    /**
     * Convert the ASCII letters and digits of a String into their full-width forms.
     *
     * @param   szValue    String to be altered
     * @return  szResult   String with full-width characters
     */
    protected static String convertStringToFarEasternTest ( String szValue ) {
        String szResult = null;

        if ( ( szValue != null ) && ( szValue.length( ) > 0 ) ) {
            StringBuffer strBuf = new StringBuffer( szValue.length( ) );
            for ( int i = 0; i < szValue.length( ); i++ ) {
                char chValue = szValue.charAt( i );
                if ( ( ( chValue >= '0' ) && ( chValue <= '9' ) ) ||
                        ( ( chValue >= 'a' ) && ( chValue <= 'z' ) ) ||
                        ( ( chValue >= 'A' ) && ( chValue <= 'Z' ) ) ) {
                    // 0xFEE0 maps ASCII into the full-width block, for example 'A' (0x41) becomes
                    // 0xFF21 and '0' (0x30) becomes 0xFF10.
                    strBuf.append( (char) ( chValue + 0xFEE0 ) );
                }
                else {
                    strBuf.append( chValue );
                }
            }
            szResult = strBuf.toString( );
        }

        return( szResult );
    }

    /**
     * Return a longer String with '_' inserted after each letter except the last character
     *
     * @param   szValue    String to be altered
     * @return  szResult   String with extra characters added
     */
    protected static String increaseLengthOfString ( String szValue ) {
        String szResult = null;

        if ( ( szValue != null ) && ( szValue.length( ) > 0 ) ) {
            StringBuffer strBuf = new StringBuffer( szValue.length( ) * 2 );
            for ( int i = 0; i < szValue.length( ); i++ ) {
                char chValue = szValue.charAt( i );
                strBuf.append( chValue );
                // No underscore follows the final character, so "ab" becomes "a_b", length 3, not
                // 4.
                if( Character.isLetter( chValue ) && ( i < szValue.length( ) - 1 ) ) {
                    strBuf.append( '_' );
                }
            }
            szResult = strBuf.toString( );
        }

        return ( szResult );
    }

    /**
     * Locate and log a missing resource, returning a default String for use.
     *
     * @param  key       name of Message String in resource file.  To be debugged
     * @param  resource  resource file name that contains the String
     * @return String    a String with preceding and trailing XX's
     */
    protected static String constructMissingResourceString ( String key,
                                                             String resource ) {
        StringBuffer sTraceMsg = new StringBuffer( 128 );
        sTraceMsg.append( "Missing resource string: " ).append( key ).
                append( " Resource: " ).append( resource );
        Trace.println( sTraceMsg.toString( ) );
        // The caller sees the key itself wrapped in markers, for example "xxERR_NAMExx", whatever
        // the NLS test mode is.
        String ret = addXesToString( key );
        return ( ret );
    }

    /**
     * Get a fallback string from the English resource bundle.
     *
     * @param  key       name of Message String in resource file.  To be debugged
     * @param  id        id of the string, -1 when the key names no constant
     * @param  resource  resource file name that contains the String
     * @param  locale    locale that is missing the string
     * @return String    a String retrieved from the appropriate Message object, if any.
     */
    final String getFallbackResourceString ( String key, int id, String resource, Locale locale ) {
        String retValue = null;
        String lang_Locale = locale.getLanguage( );
        String country_Locale = locale.getCountry( );
        Locale enUS = LocaleService.createLocale( EN_US_LOCALE );
        String lang_enUS = enUS.getLanguage( );
        String country_enUS = enUS.getCountry( );

        // Every locale but en_US itself, such as en_GB or fr_US, gets the English fallback.
        boolean notEnUS = !( lang_Locale.equals( lang_enUS )
                          && country_Locale.equals( country_enUS ) );

        // The English lookup is by id; an id of -1 means the key names no constant.
        if ( id != -1 && notEnUS && LocaleService.fallbackToEnglishLocale( getConfigService() ) &&
                stringExists( id, enUS)){
            // getString may itself reach this method again only if en_US lacks the string, which
            // stringExists has just ruled out.
            retValue = getString( id, enUS);
        }

        // A null here means no English fallback happened, so a marked placeholder is logged and
        // returned instead of null.
        if ( retValue == null ) {
            retValue = constructMissingResourceString( key, resource );
        }

        return ( retValue );
    }

    protected ConfigService m_configService = null;
    /**
     * Test modes are static and apply to every resource class in the JVM.
     */
    private static boolean m_bNlsTest = false;
    private static boolean m_bFarEastTest = false;
    private static boolean m_bLongStringTest = false;
    private static final String XX_STRING = "xx";
    private static final String EN_US_LOCALE = "en_US";
}
