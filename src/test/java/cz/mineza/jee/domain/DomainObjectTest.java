/*
 * Tests the domain object helpers. CloneUtil resets identity and audit fields and gives the copy a
 * fresh ActionAttempt. DomainObjectUtils collects keys, finds objects by key and compares
 * versions. Equality treats a Hibernate proxy like its loaded instance. The last modified info
 * picks the later of two dates. HibernateObjectUtils trims strings to mapped column lengths and
 * tells whether a class generates its key.
 */
package cz.mineza.jee.domain;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cz.mineza.jee.ContextTest;
import cz.mineza.jee.config.ConfigGroup;
import cz.mineza.jee.config.ConfigItem;
import cz.mineza.jee.config.ConfigItemDAO;
import cz.mineza.jee.domain.hibernate.HibernateObjectUtils;
import cz.mineza.jee.logging.record.HibernateSysLog;
import cz.mineza.jee.schedule.subject.ActionAttempt;
import cz.mineza.jee.schedule.subject.ProcessingState;
import cz.mineza.jee.testapp.QueueItem;
import cz.mineza.jee.testapp.TestSysLog;

import java.util.Collections;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.hibernate.StaleObjectStateException;
import org.hibernate.proxy.HibernateProxy;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class DomainObjectTest extends ContextTest {

	@Autowired
	private ConfigItemDAO configItemDao;

	/**
	 * Builds an item with key 5, version 3, every audit field set and an attempt that has already
	 * failed once, so tests can see which of these a clone or clean resets.
	 */
	private static QueueItem audited() {
		QueueItem item = new QueueItem();
		item.setPrimaryKey(5L);
		item.setVersion(3);
		item.setCreatedTs(new Date());
		item.setCreatedUserInfo("u");
		item.setCreatedInitiator("i");
		item.setLastModifiedTs(new Date());
		item.setLastModifiedUserInfo("u");
		item.setLastModifiedByUserTs(new Date());
		item.setLastModifiedInitiator("i");
		ActionAttempt attempt = new ActionAttempt(3);
		attempt.error("failed", "desc", 60);
		item.setActionAttempt(attempt);
		return item;
	}

	@Test
	public void cloneIsCleanedAndKeepsItsOwnAttempt() {
		QueueItem source = audited();
		QueueItem copy = CloneUtil.clone(source);

		// The copy loses its key, version and all seven audit fields, while the asserts further
		// down show the source keeping them.
		assertNull(copy.getPrimaryKey());
		assertEquals(0, copy.getVersion());
		assertEquals(asList(null, null, null, null, null, null, null), asList(copy.getCreatedTs(), copy.getCreatedUserInfo(),
				copy.getCreatedInitiator(), copy.getLastModifiedTs(), copy.getLastModifiedUserInfo(),
				copy.getLastModifiedByUserTs(), copy.getLastModifiedInitiator()));
		assertNotSame(source.getActionAttempt(), copy.getActionAttempt());
		ActionAttempt fresh = copy.getActionAttempt(); // a fresh attempt that keeps the source's limit
		// The copy's attempt keeps the limit of 3 but starts in WAIT with zero attempts and no
		// last result, unlike the source's failed attempt.
		assertEquals(asList(ProcessingState.WAIT, 0, 3, null, null, null), asList(fresh.getProcessingState(), fresh.getAttemptCount(),
				fresh.getAttemptMaxCount(), fresh.getLastAttemptTs(), fresh.getLastAttemptResult(), fresh.getLastAttemptResultDesc()));
		assertEquals("failed", source.getActionAttempt().getLastAttemptResult());
		assertEquals(Long.valueOf(5), source.getPrimaryKey());
		assertEquals("u", source.getCreatedUserInfo());

		// clean resets the same fields in place, on the object passed in.
		CloneUtil.clean(source);
		assertNull(source.getPrimaryKey());
		assertNull(source.getLastModifiedInitiator());
	}

	@Test
	public void keysAreExtractedFoundAndVersionsChecked() {
		QueueItem keyless = new QueueItem();
		QueueItem stored = audited();
		// A null collection gives an empty list, and objects without a key are skipped, so only 5
		// is extracted.
		assertTrue(DomainObjectUtils.extractPKs(null).isEmpty());
		assertEquals(asList(5L), DomainObjectUtils.extractPKs(asList(keyless, stored)));
		assertSame(stored, DomainObjectUtils.findByPK(asList(keyless, stored), 5L));
		assertNull(DomainObjectUtils.findByPK(asList(keyless, stored), 6L));

		QueueItem same = audited();
		// Equal versions, 3 and 3, pass. Raising one to 4 makes checkVersion throw
		// StaleObjectStateException.
		DomainObjectUtils.checkVersion(same, stored);
		same.setVersion(4);
		assertThrows(StaleObjectStateException.class, () -> DomainObjectUtils.checkVersion(same, stored));
	}

	@Test
	public void proxyEqualsTheLoadedInstanceOfTheSameKey() {
		ConfigGroup group = new ConfigGroup();
		group.setCode("EQ");
		inTx(() -> {
			dataService.create(group);
			return null;
		});
		ConfigGroup loaded = dataService.findById(ConfigGroup.class, "EQ");

		inTx(() -> {
			// The assertion that follows requires load to return a HibernateProxy, so equality is
			// checked between a proxy subclass and a plain instance in both directions.
			ConfigGroup proxy = (ConfigGroup) configItemDao.getSession().load(ConfigGroup.class, "EQ");
			assertTrue(proxy instanceof HibernateProxy);
			assertEquals(ConfigGroup.class, proxy.getPersistentClass());
			assertEquals(loaded, proxy);
			assertEquals(proxy, loaded);
			return null;
		});
		assertEquals("EQ", loaded.getCode());
		assertEquals("ConfigGroup [pk: EQ]", loaded.toString());
		// Objects of different classes differ even when the key string is the same, and two
		// keyless groups are not equal.
		assertNotEquals(loaded, new ConfigItem());
		assertNotEquals(new ConfigGroup(), new ConfigGroup());
		ConfigItem item = new ConfigItem();
		item.setKey("EQ");
		assertNotEquals(loaded, item);
	}

	@Test
	public void lastModifiedInfoIsTheLaterDate() {
		ConfigItem item = new ConfigItem();
		assertNull(item.getLastModifiedInfo());
		// getLastModifiedInfo is null when neither timestamp is set and otherwise returns the
		// later one: 2000 beats 1000, then 3000 beats 2000.
		item.setLastModifiedTs(new Date(2000));
		assertEquals(new Date(2000), item.getLastModifiedInfo());
		item.setLastModifiedByUserTs(new Date(1000));
		assertEquals(new Date(2000), item.getLastModifiedInfo());
		item.setLastModifiedByUserTs(new Date(3000));
		assertEquals(new Date(3000), item.getLastModifiedInfo());
	}

	@Test
	public void stringsAreTrimmedToTheirColumns() {
		String text = StringUtils.repeat("x", 1200);
		// The limit comes from the column length mapped on the named getter, 100 and 1000 here.
		// The last argument applies only when the getter does not exist, as getNothing shows with
		// 10.
		assertEquals(100, HibernateObjectUtils.trimToProperty(text, ConfigItem.class, "getCreatedUserInfo", 10).length());
		assertEquals(1000, HibernateObjectUtils.trimToProperty(text, HibernateSysLog.class, "getMessage", 10).length());
		assertEquals(10, HibernateObjectUtils.trimToProperty(text, ConfigItem.class, "getNothing", 10).length());
		// In a list each entry is cut to the limit and blank or null entries are dropped. A list
		// that ends up empty, or starts empty, gives null.
		assertEquals(asList("ab"), HibernateObjectUtils.trimToProperty(asList("abc", " ", null), ConfigItem.class, "getNothing", 2));
		assertNull(HibernateObjectUtils.trimToProperty(asList(" "), ConfigItem.class, "getNothing", 2));
		assertNull(HibernateObjectUtils.trimToProperty(Collections.<String>emptyList(), ConfigItem.class, "getNothing", 2));

		assertTrue(HibernateObjectUtils.generatesPk(TestSysLog.class));
		assertFalse(HibernateObjectUtils.generatesPk(ConfigItem.class));
	}
}
