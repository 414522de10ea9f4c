/*
 * Caches every ConfigItem row in memory by key and serves typed configuration lookups from that
 * cache, with the same logic as ConfigFileSource. update() pulls all rows through the injected
 * DataService and replaces the dictionary's content; the getters read key.getValue() from it and
 * convert the stored text. Until an update() succeeds the getters see only what the dictionary
 * already held.
 */
package cz.mineza.jee.config;

import cz.mineza.concurrent.ReadWriteDictionary;
import cz.mineza.config.ConfigurationKey;
import cz.mineza.config.ConfigurationSource;
import cz.mineza.jee.service.DataService;
import cz.mineza.stereotype.Autowired;
import cz.mineza.time.DateTimeUtil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.configuration.PropertyConverter;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Source for retrieving configuration data from database. It caches configuration
 * items in memory for fast retrival.
 */
public class ConfigItemSource extends ReadWriteDictionary<String, ConfigItem> implements ConfigurationSource {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = LoggerFactory.getLogger(ConfigItemSource.class);

	private int precedence = 0;

	/**
	 * Transient, so a deserialized instance has no service until injection runs again; update()
	 * then fails inside its try and only logs.
	 */
	@Autowired
	transient DataService dataService;

	public ConfigItemSource(int precedence) {
		this.precedence = precedence;
	}

	@Override
	public String getString(ConfigurationKey key) {
		ConfigItem item = this.get(key.getValue());

		if (item != null) {
			return item.getValue();
		}
		return null;
	}

	@Override
	public String[] getStringArray(ConfigurationKey key) {
		ConfigItem item = this.get(key.getValue());
		if (item == null) {
			return null;
		} else {
			// "x,,y" yields ["x", "y"] because adjacent commas give no empty token; spaces around
			// items are kept.
			return StringUtils.split(item.getValue(), ",");
		}
	}

	@Override
	public BigDecimal getBigDecimal(ConfigurationKey key) {
		ConfigItem item = this.get(key.getValue());
		if (item != null) {
			return PropertyConverter.toBigDecimal(item.getValue());
		}
		return null;
	}

	@Override
	public Integer getInteger(ConfigurationKey key) {
		ConfigItem item = this.get(key.getValue());
		if (item != null) {
			// Unparseable text throws from PropertyConverter instead of giving null; null is
			// returned only for an unknown key.
			return PropertyConverter.toInteger(item.getValue());
		}
		return null;
	}

	@Override
	public Long getLong(ConfigurationKey key) {
		ConfigItem item = this.get(key.getValue());
		if (item != null) {
			return PropertyConverter.toLong(item.getValue());
		}
		return null;
	}

	@Override
	public Boolean getBoolean(ConfigurationKey key) {
		ConfigItem item = this.get(key.getValue());
		if (item != null) {
			return PropertyConverter.toBoolean(item.getValue());
		}
		return null;
	}

	@Override
	public Date getDate(ConfigurationKey key) {
		ConfigItem item = this.get(key.getValue());
		if (item != null) {
			return DateTimeUtil.parseISODateTime(item.getValue()).getTime();
		}
		return null;
	}

	@Override
	public int getPrecedence() {
		return precedence;
	}

	@Override
	public void update() {
		try {
			long startTs = System.currentTimeMillis();
			// Loading happens before the cache changes, so if it throws, the catch below keeps the
			// old items.
			List<ConfigItem> newItems = dataService.findAll(ConfigItem.class);

			// An empty table takes the clear() branch, leaving no items, so every getter returns
			// null.
			if (!newItems.isEmpty()) {
				Map<String, ConfigItem> newValues = new HashMap<String, ConfigItem>();
				for (ConfigItem item : newItems) {
					// Keys come from the entity's primary key; if the list repeated a key, the
					// later item would replace the earlier.
					newValues.put(item.getKey(), item);
				}
				clearAndPutAll(newValues);
			} else {
				clear();
			}

			logger.info("Config item source updated [items: {}, time: {} ms]", newItems.size(), System.currentTimeMillis() - startTs);
		} catch (Exception e) {
			logger.warn("Cannot update configuration", e);
		}
	}

	@Override
	public Map<String, Object> getItems() {
		final Set<String> keys = allKeys();
		final Map<String, Object> items = new HashMap<String, Object>(keys.size());

		for(String key: keys) {
			// Returns the raw stored strings, whatever the configurationValueType says. A key that an
			// update removed since the snapshot is skipped.
			ConfigItem item = get(key);
			if (item != null)
				items.put(key, item.getValue());
		}

		return items;
	}
}
