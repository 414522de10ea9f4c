/*
 * Declares generic data access operations on domain objects. These cover lookup by class and key,
 * listing, search and count through DLSearch, and create, update, delete and reattach in single
 * and batch forms. Every method is typed by a primary key P and an entity T that is a
 * DomainObject<P>, so an entity class and its key type must agree at compile time.
 */
package cz.mineza.jee.service;

import cz.mineza.dao.DLResponse;
import cz.mineza.dao.DLSearch;
import cz.mineza.jee.domain.DomainObject;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface DataService {

    public <P extends Serializable, T extends DomainObject<P>> T get(Class<T> clazz, P id);

    /**
     * Overload of findById that takes a lock flag; the two-argument form below takes none.
     */
    public <P extends Serializable, T extends DomainObject<P>> T findById(Class<T> clazz, P id, boolean lock);

    public <P extends Serializable, T extends DomainObject<P>> T findById(Class<T> clazz, P id);

    public <P extends Serializable, T extends DomainObject<P>> List<T> findAll(Class<T> clazz);

    public <P extends Serializable, T extends DomainObject<P>> List<T> search(Class<T> clazz, DLSearch<T> search);

    public <P extends Serializable, T extends DomainObject<P>> Integer count(Class<T> clazz, DLSearch<T> search);

    /**
     * Combines search and count for the same DLSearch into one DLResponse.
     */
    public <P extends Serializable, T extends DomainObject<P>> DLResponse<T> searchAndCount(Class<T> clazz, DLSearch<T> search);

    public <P extends Serializable, T extends DomainObject<P>> T findUnique(Class<T> clazz, DLSearch<T> search);

    public <P extends Serializable, T extends DomainObject<P>> void create(T entity);

    public <P extends Serializable, T extends DomainObject<P>> void update(T entity);

    /**
     * The same method as update, but used when acting in same service as parent service.
     * @param entity
     */
    public <P extends Serializable, T extends DomainObject<P>> void separateUpdate(T entity);

    public <P extends Serializable, T extends DomainObject<P>> void saveMany(Collection<T> entities);

    /**
     * Unlike the overload below, takes the new values as a map keyed by String and returns an int.
     */
    public <P extends Serializable, T extends DomainObject<P>> int updateMany(Collection<T> entities, Map<String, Object> newValues);

    public <P extends Serializable, T extends DomainObject<P>> void updateMany(Collection<T> items);

    public <P extends Serializable, T extends DomainObject<P>> void delete(T entity);

    public <P extends Serializable, T extends DomainObject<P>> void deleteMany(Collection<T> items);

    public <P extends Serializable, T extends DomainObject<P>> void deleteByPk(Class<T> clazz, P pk);

    public <P extends Serializable, T extends DomainObject<P>> T reattach(T entity);

    public <P extends Serializable, T extends DomainObject<P>> void reattachMany(Collection<T> items);
}
