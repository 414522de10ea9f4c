// Stand-in for the cz.mineza core library (not part of this project): only what the project calls.
package cz.mineza.config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Configuration of the application: a list of sources, asked in order of precedence.
 */
public final class Configuration {

    private static final Configuration INSTANCE = new Configuration();

    private final List<ConfigurationSource> sources = new CopyOnWriteArrayList<ConfigurationSource>();

    private Configuration() {
    }

    public static Configuration instance() {
        return INSTANCE;
    }

    public void addSource(ConfigurationSource source) {
        sources.add(source);
    }

    /**
     * @return the value of the source of highest precedence that holds the key, or null
     */
    public Integer getInteger(ConfigurationKey key) {
        Integer value = null;
        int precedence = 0;
        for (ConfigurationSource source : sources) {
            Integer candidate = source.getInteger(key);
            if (candidate != null && (value == null || source.getPrecedence() > precedence)) {
                value = candidate;
                precedence = source.getPrecedence();
            }
        }
        return value;
    }

    /**
     * @param classpathResource properties file on the class path
     * @param precedence precedence of the new source
     * @return a source over that file
     */
    public static ConfigurationSource loadConfigFile(String classpathResource, int precedence) {
        return new PropertiesFileSource(classpathResource, precedence);
    }
}
