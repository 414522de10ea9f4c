// Stand-in for the cz.mineza core library (not part of this project): only what the project calls.
package cz.mineza.dao.impl;

import cz.mineza.dao.DLResponse;
import cz.mineza.dao.DLSearch;
import cz.mineza.dao.DLSort;
import cz.mineza.dao.GenericDAO;

import java.io.Serializable;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.LockMode;
import org.hibernate.LockOptions;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.engine.spi.SessionImplementor;
import org.springframework.core.GenericTypeResolver;

/**
 * {@link GenericDAO} over the Hibernate session of the current JPA transaction.
 */
@SuppressWarnings("unchecked")
public class GenericDAOImpl<T, P extends Serializable> implements GenericDAO<T, P> {

    @PersistenceContext
    private EntityManager entityManager;

    private final Class<T> entityClass;

    /** The entity class is the first type argument that a subclass gives. */
    protected GenericDAOImpl() {
        this.entityClass = (Class<T>) GenericTypeResolver.resolveTypeArguments(getClass(), GenericDAOImpl.class)[0];
    }

    public GenericDAOImpl(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    public Class<T> getEntityClass() {
        return entityClass;
    }

    @Override
    public Session getSession() {
        return entityManager.unwrap(Session.class);
    }

    @Override
    public T findById(P primaryKey) {
        return (T) getSession().get(entityClass, primaryKey);
    }

    @Override
    public T findById(P primaryKey, boolean lock) {
        return lock ? (T) getSession().get(entityClass, primaryKey, LockOptions.UPGRADE) : findById(primaryKey);
    }

    @Override
    public T findById(P primaryKey, int timeout) {
        return (T) getSession().get(entityClass, primaryKey, new LockOptions(LockMode.PESSIMISTIC_WRITE).setTimeOut(timeout));
    }

    @Override
    public T get(P primaryKey) {
        return findById(primaryKey);
    }

    @Override
    public T get(P primaryKey, String... fetchFields) {
        Criteria criteria = getSession().createCriteria(entityClass).add(Restrictions.idEq(primaryKey));
        for (String field : fetchFields) {
            criteria.setFetchMode(field, FetchMode.JOIN);
        }
        return (T) criteria.uniqueResult();
    }

    @Override
    public T get(T prototype) {
        return findById(identifierOf(prototype));
    }

    @Override
    public T get(T prototype, String... fetchFields) {
        return get(identifierOf(prototype), fetchFields);
    }

    private P identifierOf(T entity) {
        return (P) getSession().getSessionFactory().getClassMetadata(entityClass).getIdentifier(entity, (SessionImplementor) getSession());
    }

    @Override
    public List<T> findAll() {
        return getSession().createCriteria(entityClass).list();
    }

    @Override
    public List<T> findByExample(T exampleInstance) {
        return findByExample(exampleInstance, new String[0]);
    }

    @Override
    public List<T> findByExample(T exampleInstance, String[] excludeProperty) {
        Example example = Example.create(exampleInstance);
        for (String property : excludeProperty) {
            example.excludeProperty(property);
        }
        return getSession().createCriteria(entityClass).add(example).list();
    }

    @Override
    public T makePersistent(T entity) {
        getSession().saveOrUpdate(entity);
        return entity;
    }

    @Override
    public void makeTransient(T entity) {
        getSession().delete(entity);
    }

    @Override
    public T reattach(T object) {
        getSession().buildLockRequest(LockOptions.NONE).lock(object);
        return object;
    }

    @Override
    public T merge(T object) {
        return (T) getSession().merge(object);
    }

    private Criteria criteria(DLSearch<T> search) {
        Criteria criteria = getSession().createCriteria(entityClass);
        for (Criterion criterion : search.getCriterions()) {
            criteria.add(criterion);
        }
        return criteria;
    }

    @Override
    public List search(DLSearch<T> search) {
        Criteria criteria = criteria(search);
        if (!search.getProjections().isEmpty()) {
            ProjectionList projections = Projections.projectionList();
            for (Projection projection : search.getProjections()) {
                projections.add(projection);
            }
            criteria.setProjection(projections);
        }
        for (DLSort sort : search.getSorts()) {
            criteria.addOrder(sort.toOrder());
        }
        criteria.setFirstResult(search.getFirstRow());
        if (search.getRowCount() > 0) {
            criteria.setMaxResults(search.getRowCount());
        }
        return criteria.list();
    }

    @Override
    public DLResponse<T> searchAndCount(DLSearch<T> search) {
        return new DLResponse<T>(search(search), count(search));
    }

    @Override
    public Integer count(DLSearch<T> search) {
        return ((Number) criteria(search).setProjection(Projections.rowCount()).uniqueResult()).intValue();
    }

    @Override
    public void flush() {
        getSession().flush();
    }

    @Override
    public boolean isNew(T entity) {
        P primaryKey = identifierOf(entity);
        return primaryKey == null || findById(primaryKey) == null;
    }

    @Override
    public void refresh(T entity) {
        getSession().refresh(entity);
    }

    @Override
    public int updateHQL(String hql, Object... params) {
        Query query = getSession().createQuery(hql);
        for (int i = 0; i < params.length; i++) {
            query.setParameter(i, params[i]);
        }
        return query.executeUpdate();
    }
}
