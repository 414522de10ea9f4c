package cz.mineza.jee.schedule.configuration;

/**
 * Type of the job.
 *
 * see JobSchedulingConfiguration
 */
public enum JobSchedulingConfigurationJobType
{
	/**
	 * Job kinds. This file attaches no behaviour to either value.
	 */
	BUSINESS, WEB
}
