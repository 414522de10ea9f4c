package cz.mineza.jee.schedule.job;

/**
 * Interface for all users scheduled jobs
 */
public interface ScheduledJob {

	/** Standardní timeout v sekundách pro dlouhé procesy */
	static final int LONG_TIMEOUT_S = 20 * 60;

	/**
	 * Method execution plan definition
	 * @throws Exception
	 */
	void execute() throws Exception;

}
