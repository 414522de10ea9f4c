/*
 * Exercises the data service against config groups and items, activity locks and the test app's
 * system log: reads, paging and counts, uniqueness, the order of published data events, separate
 * and nested transactions, partial failure in saveMany, bulk and per-entity updateMany, in-memory
 * rollback of keys and versions, date and SQL restrictions, and the warning for unrestricted
 * searches. Writes go through the base class's inTx helper or a transaction template, and reads
 * follow outside them. Each test uses its own key prefix because pattern searches and counts would
 * also match other tests' rows with that prefix.
 */
package cz.mineza.jee.service;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cz.mineza.config.ConfigurationValueType;
import cz.mineza.dao.DLResponse;
import cz.mineza.dao.DLSearch;
import cz.mineza.dao.DLSort;
import cz.mineza.dao.DLSortType;
import cz.mineza.exception.MultiException;
import cz.mineza.exception.ProblemException;
import cz.mineza.jee.ContextTest;
import cz.mineza.jee.concurrent.ActivityLock;
import cz.mineza.jee.config.ConfigGroup;
import cz.mineza.jee.config.ConfigItem;
import cz.mineza.jee.domain.hibernate.EntityRollbackHandler;
import cz.mineza.jee.hibernate.criteria.DLRestrictions;
import cz.mineza.jee.logging.aspect.SearchLogAspect;
import cz.mineza.jee.testapp.EventRecorder;
import cz.mineza.jee.testapp.TestOperationType;
import cz.mineza.jee.testapp.TestSysLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.persistence.EntityManager;

import org.hibernate.StaleObjectStateException;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.SharedEntityManagerCreator;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.TransactionTemplate;

public class DataServiceTest extends ContextTest {

	/**
	 * Shared listener whose lists keep growing across tests, so a test that compares them clears
	 * them first.
	 */
	@Autowired
	private EventRecorder recorder;

	/**
	 * Builds an unsaved group whose code is its key and whose description is derived from it, e.g.
	 * code RD-A gives "RD-A group"; a null code gives the keyless group that saveMany rejects.
	 */
	static ConfigGroup group(String code) {
		ConfigGroup group = new ConfigGroup();
		group.setCode(code);
		group.setDescription(code + " group");
		return group;
	}

	/**
	 * Builds an unsaved STRING item valued "value of KEY"; createdTs may be null when a test does
	 * not filter on it.
	 */
	public static ConfigItem item(String key, ConfigGroup group, Date createdTs) {
		ConfigItem item = new ConfigItem();
		item.setKey(key);
		item.setValue("value of " + key);
		item.setConfigurationValueType(ConfigurationValueType.STRING);
		item.setConfigGroup(group);
		item.setCreatedTs(createdTs);
		return item;
	}

	/**
	 * Creates every group in one inTx block, so the test can read them right after.
	 */
	private void create(ConfigGroup... groups) {
		inTx(() -> {
			for (ConfigGroup group : groups) {
				dataService.create(group);
			}
			return null;
		});
	}

	/**
	 * SQL LIKE on code: a pattern is either an exact code or uses % as a wildcard.
	 */
	private static DLSearch<ConfigGroup> byCode(String pattern) {
		DLSearch<ConfigGroup> search = new DLSearch<ConfigGroup>();
		search.addFilterCriterion(Restrictions.like("code", pattern));
		return search;
	}

	@Test
	public void createdGroupIsFoundById() {
		create(group("DS-CREATE"));

		ConfigGroup found = dataService.findById(ConfigGroup.class, "DS-CREATE");
		assertEquals("DS-CREATE group", found.getDescription());
	}

	@Test
	public void readsFindSearchAndCount() {
		create(group("RD-A"), group("RD-C"), group("RD-B"));

		assertEquals("RD-A group", dataService.get(ConfigGroup.class, "RD-A").getDescription());
		assertNull(dataService.findById(ConfigGroup.class, "RD-X"));
		assertEquals("RD-B group", dataService.findById(ConfigGroup.class, "RD-B", true).getDescription());
		// Compares against new unsaved groups, so this relies on groups with the same code being
		// equal.
		assertTrue(dataService.findAll(ConfigGroup.class).containsAll(asList(group("RD-A"), group("RD-B"), group("RD-C"))));

		// The (1, 1) arguments give a page of one row after the first: of RD-A, RD-B, RD-C sorted
		// by code, only RD-B comes back.
		DLSearch<ConfigGroup> secondPage = new DLSearch<ConfigGroup>(1, 1);
		secondPage.addFilterCriterion(Restrictions.like("code", "RD-%"));
		secondPage.addSort(DLSort.byColumn("code", DLSortType.ASCENDING));
		// The id projection turns the rows into plain codes, hence a list of strings.
		secondPage.addProjection(Projections.id());
		assertEquals(asList("RD-B"), dataService.search(ConfigGroup.class, secondPage));
		// count ignores the page: all three RD- rows match the filter; searchAndCount returns the
		// same page and total together.
		assertEquals(Integer.valueOf(3), dataService.count(ConfigGroup.class, secondPage));
		DLResponse<ConfigGroup> response = dataService.searchAndCount(ConfigGroup.class, secondPage);
		assertEquals(asList("RD-B"), response.getRows());
		assertEquals(3, response.getTotalCount());
	}

	@Test
	public void findUniqueNeedsExactlyOneRow() {
		create(group("UQ-1"), group("UQ-2"));

		// Exactly one match returns the row; both no match (UQ-0) and two matches (UQ-%) raise
		// NOT_UNIQUE.
		assertEquals("UQ-1", dataService.findUnique(ConfigGroup.class, byCode("UQ-1")).getCode());
		for (String pattern : new String[] { "UQ-0", "UQ-%" }) {
			ProblemException e = assertThrows(ProblemException.class, () -> dataService.findUnique(ConfigGroup.class, byCode(pattern)));
			assertEquals(DataServiceProblem.NOT_UNIQUE, e.getProblem());
		}
	}

	@Test
	public void writesPublishTheirEventsInOrder() {
		recorder.events.clear();
		ConfigGroup group = group("WR-1");
		create(group, group("WR-2"));
		// Changed outside any block and written back by update, which publishes the same
		// Before/AfterSave pair as create.
		group.setDescription("changed");
		inTx(() -> {
			dataService.update(group);
			return null;
		});
		assertEquals("changed", dataService.findById(ConfigGroup.class, "WR-1").getDescription());
		inTx(() -> {
			// Neither reattach call adds an event: the expected list goes straight from the
			// update's AfterSave to BeforeDelete.
			dataService.reattach(group);
			dataService.reattachMany(asList(group));
			dataService.delete(group);
			// Deleting by entity and by key publish the same Before/AfterDelete pair.
			dataService.deleteByPk(ConfigGroup.class, "WR-2");
			return null;
		});
		assertNull(dataService.findById(ConfigGroup.class, "WR-1"));
		assertNull(dataService.findById(ConfigGroup.class, "WR-2"));
		create(group("WR-3"));
		inTx(() -> {
			// deleteMany publishes only the per-entity delete pair, with no list-level event.
			dataService.deleteMany(asList(dataService.findById(ConfigGroup.class, "WR-3")));
			return null;
		});
		assertNull(dataService.findById(ConfigGroup.class, "WR-3"));
		assertEquals(asList("BeforeSave WR-1", "AfterSave WR-1", "BeforeSave WR-2", "AfterSave WR-2", "BeforeSave WR-1",
				"AfterSave WR-1", "BeforeDelete WR-1", "AfterDelete WR-1", "BeforeDelete WR-2", "AfterDelete WR-2",
				"BeforeSave WR-3", "AfterSave WR-3", "BeforeDelete WR-3", "AfterDelete WR-3"), recorder.events);
	}

	@Test
	public void separateUpdateCommitsWhenTheCallerRollsBack() {
		create(group("SEP"));
		ConfigGroup group = dataService.findById(ConfigGroup.class, "SEP");
		group.setDescription("separate");

		transactionTemplate().execute(status -> {
			dataService.separateUpdate(group);
			// The caller's transaction rolls back after separateUpdate, yet the change is visible
			// afterwards, so separateUpdate commits on its own.
			status.setRollbackOnly();
			return null;
		});
		assertEquals("separate", dataService.findById(ConfigGroup.class, "SEP").getDescription());
	}

	@Test
	public void saveManyReportsTheFailedEntityAndSavesTheOthers() {
		recorder.events.clear();
		// The null code leaves this group without a key, so only the middle element fails to save.
		ConfigGroup keyless = group(null);

		// assertThrows runs inside the inTx block, so the block ends normally and returns the
		// caught exception while SM-1 and SM-2 stay stored.
		MultiException e = inTx(() -> assertThrows(MultiException.class,
				() -> dataService.saveMany(asList(group("SM-1"), keyless, group("SM-2")))));
		assertEquals(DataServiceProblem.DATA_SAVE, e.getProblem());
		// The exception maps each failed entity to its cause; here the keyless group is the only
		// key.
		assertEquals(Collections.singleton(keyless), e.getExceptions().keySet());
		assertNotNull(dataService.findById(ConfigGroup.class, "SM-1"));
		assertNotNull(dataService.findById(ConfigGroup.class, "SM-2"));
		// A saveMany with a failure publishes no AfterSaveMany; the fully successful call below
		// does.
		assertFalse(recorder.events.contains("AfterSaveMany"));

		inTx(() -> {
			dataService.saveMany(asList(group("SM-3")));
			return null;
		});
		assertTrue(recorder.events.contains("AfterSaveMany"));
	}

	@Test
	public void updateManyUpdatesVersionedAndPlainRows() {
		ConfigGroup group = group("UM");
		List<ConfigItem> items = asList(item("um.1", group, null), item("um.2", group, null));
		inTx(() -> {
			dataService.create(group);
			dataService.saveMany(items);
			return null;
		});
		Map<String, Object> values = Collections.singletonMap("value", "bulk");

		// Bulk update of property "value" on both rows returns the row count 2 and raises each
		// stored version from 0 to 1.
		assertEquals(2, (int) inTx(() -> dataService.updateMany(items, values)));
		ConfigItem stored = dataService.findById(ConfigItem.class, "um.2");
		assertEquals("bulk", stored.getValue());
		assertEquals(1, stored.getVersion());
		// The in-memory items still hold version 0 while the rows hold 1, so repeating the bulk
		// update fails as stale.
		assertThrows(StaleObjectStateException.class, () -> inTx(() -> dataService.updateMany(items, values)));

		List<ActivityLock> locks = asList(new ActivityLock(), new ActivityLock());
		for (int i = 0; i < locks.size(); i++) {
			locks.get(i).setActivityName("UM-LOCK-" + i);
			locks.get(i).setLengthSec(60L);
		}
		inTx(() -> {
			dataService.saveMany(locks);
			return null;
		});
		assertEquals(2, (int) inTx(() -> dataService.updateMany(locks, Collections.singletonMap("note", "noted"))));
		assertEquals("noted", dataService.findById(ActivityLock.class, "UM-LOCK-1").getNote());

		// stored was loaded after the bulk update, so its version 1 matches the row and the
		// single-argument updateMany can store the new value.
		stored.setValue("one by one");
		stored.setConfigurationValueType(ConfigurationValueType.STRING); // not inserted: the database fills it
		inTx(() -> {
			dataService.updateMany(asList(stored));
			return null;
		});
		assertEquals("one by one", dataService.findById(ConfigItem.class, "um.2").getValue());

		recorder.entities.clear(); // rows loaded in the caller's transaction: the event carries the updated state
		// um.1 is loaded in the same block with version 1 from the first bulk update; this update
		// raises it to 2, and the event's entity shows both that and the new value.
		inTx(() -> dataService.updateMany(asList(dataService.findById(ConfigItem.class, "um.1")),
				Collections.singletonMap("value", "again")));
		ConfigItem saved = (ConfigItem) recorder.entities.get(0);
		assertEquals(asList("again", 2), asList(saved.getValue(), saved.getVersion()));
	}

	/**
	 * Saves NT-OUTER in an outer transaction and NT-INNER in a PROPAGATION_NESTED one that throws;
	 * the outer one catches it and commits, so afterwards only NT-OUTER must exist. saveAndFlush
	 * has to send the insert to the database inside the nested call so the savepoint rollback has
	 * a row to undo.
	 */
	private static void assertNestedRollsBackToSavepoint(PlatformTransactionManager manager, Consumer<ConfigGroup> saveAndFlush,
			Function<String, Object> find) {
		TransactionTemplate outer = new TransactionTemplate(manager);
		TransactionTemplate nested = new TransactionTemplate(manager);
		nested.setPropagationBehavior(TransactionDefinition.PROPAGATION_NESTED);
		outer.execute(status -> {
			saveAndFlush.accept(group("NT-OUTER"));
			try {
				nested.execute(inner -> {
					saveAndFlush.accept(group("NT-INNER"));
					throw new IllegalStateException("inner fails");
				});
				fail();
			} catch (IllegalStateException expected) {
				// the outer transaction goes on
			}
			return null;
		});
		assertNotNull(outer.execute(status -> find.apply("NT-OUTER")));
		assertNull(outer.execute(status -> find.apply("NT-INNER")));
	}

	@Test
	public void nestedCallRollsBackToItsSavepointOnly() {
		assertNestedRollsBackToSavepoint(transactionManager, group -> dataService.saveMany(asList(group)),
				code -> dataService.findById(ConfigGroup.class, code));
	}

	@Test
	public void nestedCallRollsBackWithTheCleanSessionInfoAdapter() {
		// Built by hand outside the context, so the vendor adapter under test is the one that
		// handles the nested transactions.
		LocalContainerEntityManagerFactoryBean factory = new LocalContainerEntityManagerFactoryBean();
		factory.setDataSource(new DriverManagerDataSource("jdbc:h2:mem:clean;DB_CLOSE_DELAY=-1", "sa", ""));
		factory.setPackagesToScan("cz.mineza.jee.config");
		factory.setJpaVendorAdapter(new HibernateJpaVendorAdapterNestedTransactionWithCleanSessionInfo());
		factory.getJpaPropertyMap().put("hibernate.hbm2ddl.auto", "create");
		// No container calls this here; getObject below needs the factory it builds.
		factory.afterPropertiesSet();
		// The shared entity manager joins the transaction that the JpaTransactionManager below has
		// bound, so persist and find run inside the template's transactions.
		EntityManager entityManager = SharedEntityManagerCreator.createSharedEntityManager(factory.getObject());

		assertNestedRollsBackToSavepoint(new JpaTransactionManager(factory.getObject()), group -> {
			entityManager.persist(group);
			entityManager.flush();
		}, code -> entityManager.find(ConfigGroup.class, code));
		factory.destroy();
	}

	@Test
	public void rollbackHandlerRestoresGeneratedKeyAndVersion() {
		ConfigGroup group = group("RB");
		ConfigItem item = item("rb.1", group, null);
		inTx(() -> {
			dataService.create(group);
			dataService.create(item);
			return null;
		});
		TestSysLog log = new TestSysLog();
		log.setOperationType(TestOperationType.BATCH);
		item.setValue("changed");

		transactionTemplate().execute(status -> {
			// Registered before the writes; on rollback the log's generated key returns to null
			// and the item's version from 1 back to 0.
			EntityRollbackHandler.registerForRollback(log, true);
			EntityRollbackHandler.registerForRollback(item, false);
			dataService.create(log);
			dataService.saveMany(asList(item));
			assertNotNull(log.getPrimaryKey());
			assertEquals(1, item.getVersion());
			status.setRollbackOnly();
			return null;
		});
		assertNull(log.getPrimaryKey());
		assertEquals(0, item.getVersion());
	}

	private List<?> keysOf(Criterion criterion) {
		DLSearch<ConfigItem> search = new DLSearch<ConfigItem>();
		search.addFilterCriterion(criterion);
		search.addSort(DLSort.byColumn("key", DLSortType.ASCENDING));
		search.addProjection(Projections.id());
		return dataService.search(ConfigItem.class, search);
	}

	@Test
	public void dateRestrictionsCoverTheWholePeriodOnly() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ConfigGroup group = group("DLR");
		inTx(() -> {
			dataService.create(group);
			// The times straddle one midnight: dlr.a at the day's last second, dlr.b at the next
			// midnight, dlr.c at 14:30 and dlr.d at 15:00 on dlr.a's day.
			dataService.create(item("dlr.a", group, format.parse("2026-03-10 23:59:59")));
			dataService.create(item("dlr.b", group, format.parse("2026-03-11 00:00:00")));
			dataService.create(item("dlr.c", group, format.parse("2026-03-10 14:30:00")));
			dataService.create(item("dlr.d", group, format.parse("2026-03-10 15:00:00")));
			return null;
		});

		// Any time on that day matches: dlr.a at its last second is in, dlr.b at the next midnight
		// is out.
		assertEquals(asList("dlr.a", "dlr.c", "dlr.d"), keysOf(DLRestrictions.eqDateWithouDate("createdTs", format.parse("2026-03-10 08:00:00"))));
		// The hour holding 14:59 runs from 14:00 up to but not including 15:00, so dlr.c matches
		// and dlr.d does not.
		assertEquals(asList("dlr.c"), keysOf(DLRestrictions.inTimePeriod("createdTs", format.parse("2026-03-10 14:59:00"), Calendar.HOUR)));
		// The _ matches any one character, so all four keys match the LIKE; ne drops dlr.a and lt
		// drops dlr.d.
		assertEquals(asList("dlr.b", "dlr.c"), keysOf(Restrictions.and(DLRestrictions.likeSQL("key", "dlr._"),
				Restrictions.ne("key", "dlr.a"), Restrictions.lt("key", "dlr.d"))));
	}

	@Test
	public void searchWithoutCriterionsOrLimitIsLogged() {
		create(group("SL-1"));
		List<String> warnings = new ArrayList<String>();
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord record) {
				warnings.add(record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		Logger logger = Logger.getLogger(SearchLogAspect.class.getName());
		logger.addHandler(handler);
		try {
			// An empty DLSearch has neither criterions nor a limit and logs exactly one warning
			// naming the class.
			assertFalse(dataService.search(ConfigGroup.class, new DLSearch<ConfigGroup>()).isEmpty());
			assertEquals(asList("No search criterions on class " + ConfigGroup.class.getName()), warnings);
			// A filter alone avoids the warning, so the count stays at one.
			assertEquals(1, dataService.search(ConfigGroup.class, byCode("SL-%")).size());
			assertEquals(1, warnings.size());
		} finally {
			logger.removeHandler(handler);
		}
	}
}
