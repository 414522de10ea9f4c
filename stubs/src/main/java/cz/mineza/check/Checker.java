// Stand-in for the cz.mineza core library (not part of this project): only what the project calls.
package cz.mineza.check;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public final class Checker {

    private Checker() {
    }

    /** @return true for null, empty or whitespace only */
    public static boolean isBlank(String value) {
        return StringUtils.isBlank(value);
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNullOrEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
