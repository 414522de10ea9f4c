// Stand-in for the cz.mineza core library (not part of this project): only what the project calls.
package cz.mineza.dao;

/**
 * Direction of a {@link DLSort}.
 */
public enum DLSortType {
    ASCENDING
}
