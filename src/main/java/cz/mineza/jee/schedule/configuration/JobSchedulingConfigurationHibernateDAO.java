package cz.mineza.jee.schedule.configuration;

import cz.mineza.dao.impl.GenericDAOImpl;
import cz.mineza.stereotype.DAO;

/**
 * Hibernate implementation of {@link JobSchedulingConfigurationDAO}.
 */
@DAO
public class JobSchedulingConfigurationHibernateDAO extends GenericDAOImpl<JobSchedulingConfiguration, Long> implements JobSchedulingConfigurationDAO
{
}
