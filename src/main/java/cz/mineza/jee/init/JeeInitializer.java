package cz.mineza.jee.init;

import cz.mineza.config.Configuration;

/**
 * Configure system (properties ...).
 *
 */
public class JeeInitializer
{
	/** Precedence of the JEE configuration source. */
	private static final int JEE_CONFIGURATION_PRECEDENCE = 10;
	/** Name of the JEE configuration file. */
	private static final String JEE_CONFIGURATION_FILE = "jee-business.properties";

	/**
	 * The method initalizes configuration
	 */
	public static void initConfiguration()
	{
		// Adds jee-business.properties as one more source with precedence 10; there is no guard
		// here, so each call adds the source again.
		Configuration.instance().addSource(Configuration.loadConfigFile(JEE_CONFIGURATION_FILE, JEE_CONFIGURATION_PRECEDENCE));
	}
}
