// Stand-in for the cz.mineza core library (not part of this project): only what the project calls.
package cz.mineza.config;

/**
 * Names one configuration property.
 */
public interface ConfigurationKey {

    /** @return the property name looked up in the sources */
    String getValue();
}
