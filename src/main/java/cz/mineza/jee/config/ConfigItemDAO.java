package cz.mineza.jee.config;

import cz.mineza.dao.GenericDAO;

/**
 * Interface for defining custom features of {@link ConfigItem} DAO.
 */
public interface ConfigItemDAO extends GenericDAO<ConfigItem, String> {
}
