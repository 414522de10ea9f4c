// Stand-in for the cz.mineza core library (not part of this project): only what the project calls.
package cz.mineza.exception;

import java.text.MessageFormat;

public final class ProblemUtil {

    private ProblemUtil() {
    }

    /**
     * Formats the pattern with {@link MessageFormat}, e.g. "a {0}" with ["b"] gives "a b".
     */
    public static String formatMessage(String pattern, Object[] args) {
        return MessageFormat.format(pattern, args);
    }
}
