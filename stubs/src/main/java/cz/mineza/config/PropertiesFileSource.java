// Stand-in for the cz.mineza core library (not part of this project): only what the project calls.
package cz.mineza.config;

import cz.mineza.time.DateTimeUtil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * {@link ConfigurationSource} over a properties file on the class path.
 */
class PropertiesFileSource implements ConfigurationSource {

    private final PropertiesConfiguration properties;

    private final int precedence;

    PropertiesFileSource(String classpathResource, int precedence) {
        try {
            this.properties = new PropertiesConfiguration(classpathResource);
        } catch (ConfigurationException e) {
            throw new IllegalArgumentException("Cannot load configuration file " + classpathResource, e);
        }
        this.precedence = precedence;
    }

    @Override
    public String getString(ConfigurationKey key) {
        return properties.getString(key.getValue(), null);
    }

    @Override
    public String[] getStringArray(ConfigurationKey key) {
        return properties.containsKey(key.getValue()) ? properties.getStringArray(key.getValue()) : null;
    }

    @Override
    public BigDecimal getBigDecimal(ConfigurationKey key) {
        return properties.getBigDecimal(key.getValue(), null);
    }

    @Override
    public Integer getInteger(ConfigurationKey key) {
        return properties.getInteger(key.getValue(), null);
    }

    @Override
    public Long getLong(ConfigurationKey key) {
        return properties.getLong(key.getValue(), null);
    }

    @Override
    public Boolean getBoolean(ConfigurationKey key) {
        return properties.getBoolean(key.getValue(), null);
    }

    @Override
    public Date getDate(ConfigurationKey key) {
        String value = getString(key);
        return value == null ? null : DateTimeUtil.parseISODateTime(value).getTime();
    }

    @Override
    public int getPrecedence() {
        return precedence;
    }

    @Override
    public void update() {
        try {
            properties.refresh();
        } catch (ConfigurationException e) {
            throw new IllegalStateException("Cannot reload " + properties.getFileName(), e);
        }
    }

    @Override
    public Map<String, Object> getItems() {
        Map<String, Object> items = new HashMap<String, Object>();
        for (Iterator<String> keys = properties.getKeys(); keys.hasNext();) {
            String key = keys.next();
            items.put(key, properties.getProperty(key));
        }
        return items;
    }
}
