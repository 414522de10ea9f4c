/*
 * Runnable demonstration that starts the test Spring context and loads the business defaults. It
 * then stores a config group with two items in one transaction, refreshes a ConfigItemSource and
 * registers it with Configuration. This lets the database values be printed beside the default.
 */
package cz.mineza.jee.example;

import cz.mineza.config.Configuration;
import cz.mineza.config.ConfigurationValueType;
import cz.mineza.jee.config.ConfigGroup;
import cz.mineza.jee.config.ConfigItem;
import cz.mineza.jee.config.ConfigItemSource;
import cz.mineza.jee.config.JeeBusinessConfigurationKey;
import cz.mineza.jee.init.JeeInitializer;
import cz.mineza.jee.service.DataService;

import java.util.Arrays;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Runnable example: configuration stored in the database and read through {@link Configuration}.
 */
public class ConfigExample {

	public static void main(String[] args) {
		// try-with-resources closes the Spring context when main ends or throws.
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("jee-test-context.xml")) {
			JeeInitializer.initConfiguration();
			System.out.println("batch size from jee-business.properties: "
					+ Configuration.instance().getInteger(JeeBusinessConfigurationKey.QUEUE_DEFAULT_BATCH_SIZE));

			DataService dataService = context.getBean(DataService.class);
			// The save runs inside a TransactionTemplate, so the group and both items are
			// committed before the source reads the table.
			new TransactionTemplate(context.getBean(PlatformTransactionManager.class)).execute(status -> {
				ConfigGroup group = new ConfigGroup();
				group.setCode("EXAMPLE");
				group.setDescription("Example settings");
				dataService.create(group);
				dataService.saveMany(Arrays.asList(item(group, "default.batch.size", "25", ConfigurationValueType.INTEGER),
						item(group, "example.greeting", "Hello from the database", ConfigurationValueType.STRING)));
				return null;
			});

			ConfigItemSource source = context.getBean(ConfigItemSource.class);
			// update runs after the commit, so the refresh sees the rows just stored. The source
			// is registered with Configuration only once it has loaded them.
			source.update();
			Configuration.instance().addSource(source);

			System.out.println("default.batch.size = " + source.getInteger(JeeBusinessConfigurationKey.QUEUE_DEFAULT_BATCH_SIZE));
			System.out.println("example.greeting = " + source.getItems().get("example.greeting"));
			System.out.println("batch size through Configuration: "
					+ Configuration.instance().getInteger(JeeBusinessConfigurationKey.QUEUE_DEFAULT_BATCH_SIZE));
		}
	}

	private static ConfigItem item(ConfigGroup group, String key, String value, ConfigurationValueType type) {
		ConfigItem item = new ConfigItem();
		item.setKey(key);
		item.setValue(value);
		item.setConfigurationValueType(type);
		item.setConfigGroup(group);
		return item;
	}
}
