package cz.mineza.jee.config;

import cz.mineza.dao.impl.GenericDAOImpl;
import cz.mineza.stereotype.DAO;

/**
 * Implementation of {@link cz.mineza.dao.GenericDAO} abstraction for storing {@link ConfigItem} objects in the
 * underlying database.
 */
@DAO
public class ConfigItemHibernateDAO extends GenericDAOImpl<ConfigItem, String> implements ConfigItemDAO {
}
