package cz.mineza.jee.logging.record;

import cz.mineza.dao.GenericDAO;

/**
 * DAO for {@link SysLog} and its implementations.
 *
 */
public interface SysLogDAO<T extends SysLog> extends GenericDAO<T, Long>
{
}
