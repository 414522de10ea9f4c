package cz.mineza.jee.schedule.configuration;

/**
 * Job trigger types.
 */
public enum JobSchedulingConfigurationTriggerType
{
	/**
	 * Trigger kinds. This file attaches no behaviour to either value.
	 */
	SIMPLE, CRON
}
