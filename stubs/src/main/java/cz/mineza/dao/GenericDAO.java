// Stand-in for the cz.mineza core library (not part of this project): only what the project calls.
package cz.mineza.dao;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Session;

/**
 * Data access to the entities of type T with primary key P.
 */
public interface GenericDAO<T, P extends Serializable> {

    /** @return the entity, or null when there is none */
    T findById(P primaryKey);

    /** @return the entity, with a pessimistic write lock when lock is true */
    T findById(P primaryKey, boolean lock);

    /** @return the entity with a pessimistic write lock, waiting at most timeout (0: no wait) */
    T findById(P primaryKey, int timeout);

    T get(P primaryKey);

    /** @return the entity with the named associations fetched */
    T get(P primaryKey, String... fetchFields);

    /** @return the stored entity with the key of the prototype */
    T get(T prototype);

    T get(T prototype, String... fetchFields);

    List<T> findAll();

    List<T> findByExample(T exampleInstance);

    List<T> findByExample(T exampleInstance, String[] excludeProperty);

    /** Saves a new entity or updates a detached one. */
    T makePersistent(T entity);

    /** Deletes the entity. */
    void makeTransient(T entity);

    /** Attaches a detached entity to the session without locking it. */
    T reattach(T object);

    T merge(T object);

    Session getSession();

    /**
     * @return the entities found, or the projected values when the search has projections
     */
    @SuppressWarnings("rawtypes")
    List search(DLSearch<T> search);

    DLResponse<T> searchAndCount(DLSearch<T> search);

    /** @return how many rows match the criterions of the search */
    Integer count(DLSearch<T> search);

    void flush();

    /** @return true when the entity has no key or its key is not stored */
    boolean isNew(T entity);

    void refresh(T entity);

    /**
     * Runs an HQL update or delete with positional parameters.
     *
     * @return the number of rows changed
     */
    int updateHQL(String hql, Object... params);
}
