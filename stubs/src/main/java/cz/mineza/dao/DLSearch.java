// Stand-in for the cz.mineza core library (not part of this project): only what the project calls.
package cz.mineza.dao;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Projection;

/**
 * Search over entities of type T: filter criterions, projections, sorts and a page.
 */
public class DLSearch<T> {

    private final int rowCount;

    private final int firstRow;

    private final List<Criterion> criterions = new ArrayList<Criterion>();

    private final List<Projection> projections = new ArrayList<Projection>();

    private final List<DLSort> sorts = new ArrayList<DLSort>();

    /** A search of all rows. */
    public DLSearch() {
        this(0, 0);
    }

    /**
     * @param rowCount at most this many rows; 0 means no limit
     * @param firstRow index of the first row returned, from 0
     */
    public DLSearch(int rowCount, int firstRow) {
        this.rowCount = rowCount;
        this.firstRow = firstRow;
    }

    public void addFilterCriterion(Criterion criterion) {
        criterions.add(criterion);
    }

    public void addProjection(Projection projection) {
        projections.add(projection);
    }

    public void addSort(DLSort sort) {
        sorts.add(sort);
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getFirstRow() {
        return firstRow;
    }

    public List<Criterion> getCriterions() {
        return criterions;
    }

    public List<Projection> getProjections() {
        return projections;
    }

    public List<DLSort> getSorts() {
        return sorts;
    }
}
