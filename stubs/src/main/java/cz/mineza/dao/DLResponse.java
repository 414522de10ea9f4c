// Stand-in for the cz.mineza core library (not part of this project): only what the project calls.
package cz.mineza.dao;

import java.util.List;

/**
 * One page of rows with the count of all rows that the search matches.
 */
public class DLResponse<T> {

    private final List<T> rows;

    private final int totalCount;

    public DLResponse(List<T> rows, int totalCount) {
        this.rows = rows;
        this.totalCount = totalCount;
    }

    public List<T> getRows() {
        return rows;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
