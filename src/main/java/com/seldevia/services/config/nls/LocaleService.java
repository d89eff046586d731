package com.seldevia.services.config.nls;

import com.seldevia.services.config.IConfigElement;
import com.seldevia.services.config.common.Context;
import com.seldevia.services.config.impl.ConfigService;

import java.util.Locale;

/**
 * Locales by name, and the application's locale settings.
 */
public class LocaleService {
    /**
     * Creates the locale of a name such as "en_US" or "fr".
     *
     * @param  localeName language, then optionally "_" and country
     * @return Locale the locale
     */
    public static Locale createLocale ( String localeName ) {
        // Splits at the first underscore only: "en_US_x" gives language "en" and country "US_x".
        int pos = localeName.indexOf( '_' );
        return ( ( pos < 0 ) ? new Locale( localeName ) :
                 new Locale( localeName.substring( 0, pos ), localeName.substring( pos + 1 ) ) );
    }

    /**
     * Tells whether strings missing in a locale come from English, as
     * <code>application.fallback_to_english</code> in the application's config says.
     *
     * @param  configService the configuration service, or null
     * @return true when the config says so; false without a config service or that element
     */
    public static boolean fallbackToEnglishLocale ( ConfigService configService ) {
        IConfigElement element = ( configService == null ) ? null :
                configService.lookupElement( "application.fallback_to_english", new Context( ) );
        // Only "true", in any letter case, counts. Values such as "yes" or "1" read as false. The
        // lookup's empty context matches only scopes without attributes.
        return ( element != null && Boolean.parseBoolean( element.getValue( ) ) );
    }
}
