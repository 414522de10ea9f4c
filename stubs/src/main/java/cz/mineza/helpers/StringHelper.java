// Stand-in for the cz.mineza core library (not part of this project): only what the project calls.
package cz.mineza.helpers;

import org.apache.commons.lang.StringUtils;

public final class StringHelper {

    /** Length of an abbreviated text, the ellipsis included. */
    public static final int ABBREVIATION_LENGTH = 100;

    private StringHelper() {
    }

    /** @return the text cut to {@link #ABBREVIATION_LENGTH} characters with "..." at its end; null for null */
    public static String abbreviate(String text) {
        return StringUtils.abbreviate(text, ABBREVIATION_LENGTH);
    }
}
