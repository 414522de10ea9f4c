// Stand-in for the cz.mineza core library (not part of this project): only what the project calls.
package cz.mineza.config;

/**
 * The kinds of value that the getters of {@link ConfigurationSource} read.
 */
public enum ConfigurationValueType {
    STRING, STRING_ARRAY, BIG_DECIMAL, INTEGER, LONG, BOOLEAN, DATE
}
