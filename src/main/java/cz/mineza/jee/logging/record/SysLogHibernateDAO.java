package cz.mineza.jee.logging.record;

import cz.mineza.dao.impl.GenericDAOImpl;
import cz.mineza.stereotype.DAO;

/**
 * DAO implementation for {@link SysLog} interface.
 *
 */
@DAO
public abstract class SysLogHibernateDAO<T extends HibernateSysLog> extends GenericDAOImpl<T, Long> implements SysLogDAO<T>
{
}
