package cz.mineza.jee.schedule.configuration;

import cz.mineza.dao.GenericDAO;

/**
 * DAO for the JobSchedulingConfiguration.
 *
 * see JobSchedulingConfigurationHibernateDAO
 */
public interface JobSchedulingConfigurationDAO extends GenericDAO<JobSchedulingConfiguration, Long>
{
}
