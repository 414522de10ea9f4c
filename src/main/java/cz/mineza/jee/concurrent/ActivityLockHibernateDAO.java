package cz.mineza.jee.concurrent;

import cz.mineza.dao.impl.GenericDAOImpl;
import cz.mineza.stereotype.DAO;

/**
 * Implementation of {@link cz.mineza.dao.GenericDAO} abstraction for storing {@link ActivityLock} objects in the
 * underlying database.
 */
@DAO
public class ActivityLockHibernateDAO extends GenericDAOImpl<ActivityLock, String> {
}
