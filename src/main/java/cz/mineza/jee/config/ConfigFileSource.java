/*
 * Keeps an in-memory copy of every ConfigItem row, keyed by item key, and answers typed
 * configuration lookups from it. update() reloads all rows through the injected DataService and
 * swaps them into the dictionary this class extends; each getter then looks up key.getValue() and
 * converts the stored string. Lookups see only what the most recent successful update() loaded, so
 * update() has to run before values are read.
 */
package cz.mineza.jee.config;

import cz.mineza.concurrent.ReadWriteDictionary;
import cz.mineza.config.ConfigurationKey;
import cz.mineza.config.ConfigurationSource;
import cz.mineza.jee.service.DataService;
import cz.mineza.stereotype.Autowired;
import cz.mineza.time.DateTimeUtil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.configuration.PropertyConverter;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Source for retrieving configuration data from database. It caches configuration
 * items in memory for fast retrival.
 */
public class ConfigFileSource extends ReadWriteDictionary<String, ConfigItem> implements ConfigurationSource {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = LoggerFactory.getLogger(ConfigFileSource.class);

    /**
     * Set only by the constructor; getPrecedence() returns it unchanged.
     */
    private int precedence = 0;

    /**
     * Injected rather than constructed; being transient it is not serialized, so after
     * deserialization it is null until injected again, and update() would then fail and only log a
     * warning.
     */
    @Autowired
    transient DataService dataService;

    public ConfigFileSource(int precedence) {
        this.precedence = precedence;
    }

    @Override
    public String getString(ConfigurationKey key) {
        ConfigItem item = get(key.getValue());

        if (item != null) {
            return item.getValue();
        }
        return null;
    }

    @Override
    public String[] getStringArray(ConfigurationKey key) {
        ConfigItem item = get(key.getValue());
        if (item == null) {
            return null;
        } else {
            // Splits on commas with no trimming and no empty tokens, so "a, b,,c" gives ["a", "
            // b", "c"].
            return StringUtils.split(item.getValue(), ",");
        }
    }

    @Override
    public BigDecimal getBigDecimal(ConfigurationKey key) {
        ConfigItem item = get(key.getValue());
        if (item != null) {
            // Text that PropertyConverter cannot parse throws a conversion exception rather than
            // returning null, so null from these getters means only that the key is absent.
            return PropertyConverter.toBigDecimal(item.getValue());
        }
        return null;
    }

    @Override
    public Integer getInteger(ConfigurationKey key) {
        ConfigItem item = get(key.getValue());
        if (item != null) {
            return PropertyConverter.toInteger(item.getValue());
        }
        return null;
    }

    @Override
    public Long getLong(ConfigurationKey key) {
        ConfigItem item = get(key.getValue());
        if (item != null) {
            return PropertyConverter.toLong(item.getValue());
        }
        return null;
    }

    @Override
    public Boolean getBoolean(ConfigurationKey key) {
        ConfigItem item = get(key.getValue());
        if (item != null) {
            return PropertyConverter.toBoolean(item.getValue());
        }
        return null;
    }

    @Override
    public Date getDate(ConfigurationKey key) {
        ConfigItem item = get(key.getValue());
        if (item != null) {
            return DateTimeUtil.parseISODateTime(item.getValue()).getTime();
        }
        return null;
    }

    @Override
    public int getPrecedence() {
        return precedence;
    }

    public void update() {
        try {
            long startTs = System.currentTimeMillis();
            // A failure here happens before the dictionary is touched, so the catch below leaves
            // the previous items in place.
            List<ConfigItem> newItems = dataService.findAll(ConfigItem.class);

            if (!newItems.isEmpty()) {
                Map<String, ConfigItem> newValues = new HashMap<String, ConfigItem>();
                for (ConfigItem item : newItems) {
                    // Two rows with the same key cannot both survive; the later one in the list
                    // wins.
                    newValues.put(item.getKey(), item);
                }
                clearAndPutAll(newValues);
            } else {
                // An empty result clears the cache, so every getter then returns null.
                clear();
            }

            logger.info("Config item source updated [items: {}, time: {} ms]", newItems.size(),
                    System.currentTimeMillis() - startTs);
        } catch (Exception e) {
            logger.warn("Cannot update configuration", e);
        }
    }

    @Override
    public Map<String, Object> getItems() {
        final Set<String> keys = allKeys();
        final Map<String, Object> items = new HashMap<String, Object>(keys.size());

        for(String key: keys) {
            // Values are returned as raw strings, with no conversion. A key that an update removed
            // since the snapshot is skipped.
            ConfigItem item = get(key);
            if (item != null)
                items.put(key, item.getValue());
        }

        return items;
    }


}
