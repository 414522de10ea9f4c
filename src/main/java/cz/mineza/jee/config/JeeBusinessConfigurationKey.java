package cz.mineza.jee.config;

import cz.mineza.config.ConfigurationKey;

/**
 * Provides basic identifiers of JEE Business property settings.
 * <p>
 * The application wouldn't know what properties are needed for each app itself.
 * Therefore implementation of the interface is in application and simply provides list of constants describing the
 * properties and the values of constants points to the property in current config.
 */
public enum JeeBusinessConfigurationKey implements ConfigurationKey {
	/**
	 * Each constant's value is the property name looked up in configuration sources; for example,
	 * DEFAULT_PAGE_SIZE reads the item keyed "default.page.size".
	 */
	DEFAULT_PAGE_SIZE("default.page.size"),
	QUEUE_DEFAULT_BATCH_SIZE("default.batch.size"),
	QUEUE_DEFAULT_DELAY_SEC("default.delay.sec");

	private String value;

	JeeBusinessConfigurationKey(String value) {
		this.value = value;
	}

	@Override
	public String getValue() {
		return value;
	}
}
