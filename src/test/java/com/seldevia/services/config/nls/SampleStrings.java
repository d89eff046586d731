package com.seldevia.services.config.nls;

/**
 * A small resource class over the SampleStrings bundles, for the tests and the example.
 */
public class SampleStrings extends NlsResourceBundle {
    /**
     * The ids the int overloads take; an id not found comes back as its number wrapped in xx.
     */
    public static final int GREETING = 1;
    public static final int WELCOME = 2;
    public static final int ENGLISH_ONLY = 3;

    /**
     * @return the bundles' name
     */
    public String getBundleName ( ) {
        return ( "com.seldevia.services.config.nls.SampleStrings" );
    }
}
