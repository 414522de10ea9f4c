// Stand-in for the cz.mineza core library (not part of this project): only what the project calls.
package cz.mineza.config;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

/**
 * One source of configuration values; each getter gives null for a key the source does not hold.
 */
public interface ConfigurationSource {

    String getString(ConfigurationKey key);

    String[] getStringArray(ConfigurationKey key);

    BigDecimal getBigDecimal(ConfigurationKey key);

    Integer getInteger(ConfigurationKey key);

    Long getLong(ConfigurationKey key);

    Boolean getBoolean(ConfigurationKey key);

    Date getDate(ConfigurationKey key);

    /** @return the rank of this source: a higher one wins over a lower one */
    int getPrecedence();

    /** Reloads the values. */
    void update();

    /** @return every key with its raw value */
    Map<String, Object> getItems();
}
