package com.seldevia.services.config.nls;

import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The base class of resource classes whose strings stand in properties bundles.  A subclass gives
 * <code>getBundleName()</code> and a public static int constant for each string; the bundle maps
 * each constant's value to the string.
 */
public abstract class NlsResourceBundle extends NlsResourceClass {
    /**
     * Loads a properties bundle through this class's class loader.  The machine's default locale
     * is no fallback: only the locale's own bundles and the base bundle are tried.
     *
     * @param  bundleName name of the bundle
     * @param  locale     a java.util.Locale
     * @return ResourceBundle the bundle
     * @throws java.util.MissingResourceException when no bundle is found
     */
    public ResourceBundle getBundle ( String bundleName, Locale locale ) {
        // Example: for locale fr_FR on a machine whose default is German, fr_FR, fr and then the
        // base bundle are tried, never the German bundle.
        return ( ResourceBundle.getBundle( bundleName, locale, getClass( ).getClassLoader( ), NO_FALLBACK ) );
    }

    /**
     * Returns the string named by a constant, from a cache kept per bundle, key and locale.
     *
     * @see com.seldevia.services.config.nls.NlsResourceClass#getString(String, Locale)
     */
    public String getString ( String key, Locale locale ) {
        // The cache is static and shared by every subclass, so the bundle name keeps equal keys of
        // different bundles apart.
        String cacheKey = getBundleName( ) + '|' + key + '|' + locale;
        String value = s_stringCache.get( cacheKey );
        if ( value == null ) {
            value = super.getString( key, locale );
            // Null is not cached, so a missing string is asked of the superclass every time.
            if ( value != null ) {
                s_stringCache.put( cacheKey, value );
            }
        }
        return ( value );
    }

    /**
     * Empties the string cache, so that a changed test mode is seen at once.
     */
    public static void clearStringCache ( ) {
        // Until this is called, a cached string is returned even when the superclass would now
        // give another.
        s_stringCache.clear( );
    }

    private static final Map<String, String> s_stringCache = new ConcurrentHashMap<String, String>( );
    private static final ResourceBundle.Control NO_FALLBACK =
            ResourceBundle.Control.getNoFallbackControl( ResourceBundle.Control.FORMAT_PROPERTIES );
}
