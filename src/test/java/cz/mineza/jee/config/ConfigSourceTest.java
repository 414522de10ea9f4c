/*
 * Tests that both database-backed configuration sources read the config item table into typed
 * values. A refresh after the table is emptied drops the values, and a refresh with no data
 * service keeps the last ones. A source's precedence decides whether its stored value overrides
 * the existing defaults. Each table test rewrites the whole table in a committed transaction
 * before calling update on the source.
 */
package cz.mineza.jee.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cz.mineza.config.Configuration;
import cz.mineza.config.ConfigurationKey;
import cz.mineza.config.ConfigurationSource;
import cz.mineza.jee.ContextTest;
import cz.mineza.jee.init.JeeInitializer;
import cz.mineza.jee.service.DataService;
import cz.mineza.jee.service.DataServiceTest;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.Date;
import java.util.function.Consumer;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class ConfigSourceTest extends ContextTest {

	@Autowired
	private ConfigItemSource configItemSource;

	/**
	 * ConfigurationKey is written as a lambda here, so its single abstract method returns the key
	 * name.
	 */
	private static ConfigurationKey key(String name) {
		return () -> name;
	}

	/** Replaces every config item by the given key/value pairs. */
	private void storeOnly(String... keysAndValues) {
		inTx(() -> {
			dataService.deleteMany(dataService.findAll(ConfigItem.class));
			// Items need a group. The CFG group is created on the first call and reused
			// afterwards, because only items are deleted above.
			ConfigGroup group = dataService.findById(ConfigGroup.class, "CFG");
			if (group == null) {
				group = new ConfigGroup();
				group.setCode("CFG");
				dataService.create(group);
			}
			// Arguments are read as key, value pairs, so an odd count throws on the missing value.
			for (int i = 0; i < keysAndValues.length; i += 2) {
				ConfigItem item = DataServiceTest.item(keysAndValues[i], group, null);
				item.setValue(keysAndValues[i + 1]);
				dataService.create(item);
			}
			return null;
		});
	}

	private void assertReadsTheTable(ConfigurationSource source, Consumer<DataService> injection) {
		storeOnly("cfg.string", "a,,b ", "cfg.decimal", "12.50", "cfg.int", "42", "cfg.long", "9000000000", "cfg.bool", "true",
				"cfg.date", "2026-12-17T10:15:30Z");
		injection.accept(dataService);
		source.update();

		assertEquals("a,,b ", source.getString(key("cfg.string")));
		// The expected array shows the comma split dropping the empty entry between the two commas
		// but keeping the trailing space of "b ".
		assertArrayEquals(new String[] { "a", "b " }, source.getStringArray(key("cfg.string")));
		assertEquals(new BigDecimal("12.50"), source.getBigDecimal(key("cfg.decimal")));
		assertEquals(Integer.valueOf(42), source.getInteger(key("cfg.int")));
		assertEquals(Long.valueOf(9000000000L), source.getLong(key("cfg.long")));
		assertEquals(Boolean.TRUE, source.getBoolean(key("cfg.bool")));
		assertEquals(Date.from(Instant.parse("2026-12-17T10:15:30Z")), source.getDate(key("cfg.date")));
		assertNull(source.getString(key("cfg.missing")));
		assertNull(source.getStringArray(key("cfg.missing")));
		assertEquals("9000000000", source.getItems().get("cfg.long"));
		assertEquals(6, source.getItems().size());

		// With the data service removed, update must keep the items already loaded, which is why
		// the int lookup still returns 42.
		injection.accept(null);
		source.update();
		assertEquals(Integer.valueOf(42), source.getInteger(key("cfg.int")));

		injection.accept(dataService);
		storeOnly();
		source.update();
		assertTrue(source.getItems().isEmpty());
	}

	@Test
	public void itemSourceReadsTheTable() {
		ConfigItemSource source = new ConfigItemSource(0);
		assertReadsTheTable(source, service -> source.dataService = service);
	}

	@Test
	public void fileSourceReadsTheSameTable() {
		ConfigFileSource source = new ConfigFileSource(0);
		assertReadsTheTable(source, service -> source.dataService = service);
	}

	@Test
	public void initializerLoadsTheBusinessDefaults() {
		JeeInitializer.initConfiguration();
		assertEquals(Integer.valueOf(100), Configuration.instance().getInteger(JeeBusinessConfigurationKey.QUEUE_DEFAULT_BATCH_SIZE));
		assertEquals(Integer.valueOf(60), Configuration.instance().getInteger(JeeBusinessConfigurationKey.QUEUE_DEFAULT_DELAY_SEC));
	}

	@Test
	public void databaseSourceWinsOrLosesByPrecedence() {
		storeOnly("default.page.size", "7");
		// At precedence 1 the stored 7 loses to the existing value, so 20 comes back. The injected
		// configItemSource then wins and yields 7.
		ConfigItemSource low = new ConfigItemSource(1);
		low.dataService = dataService;
		low.update();
		Configuration.instance().addSource(low);
		assertEquals(Integer.valueOf(20), Configuration.instance().getInteger(JeeBusinessConfigurationKey.DEFAULT_PAGE_SIZE));

		configItemSource.update();
		Configuration.instance().addSource(configItemSource);
		assertEquals(Integer.valueOf(7), Configuration.instance().getInteger(JeeBusinessConfigurationKey.DEFAULT_PAGE_SIZE));
	}
}
