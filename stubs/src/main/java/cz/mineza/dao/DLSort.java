// Stand-in for the cz.mineza core library (not part of this project): only what the project calls.
package cz.mineza.dao;

import org.hibernate.criterion.Order;

/**
 * Sort of a {@link DLSearch} by one property.
 */
public class DLSort {

    private final String column;

    private final DLSortType type;

    private DLSort(String column, DLSortType type) {
        this.column = column;
        this.type = type;
    }

    /**
     * @param column property path, e.g. "journal.date"
     */
    public static DLSort byColumn(String column, DLSortType type) {
        return new DLSort(column, type);
    }

    /** @return the Hibernate order of this sort */
    public Order toOrder() {
        return Order.asc(column);
    }

    @Override
    public String toString() {
        return column + " " + type;
    }
}
