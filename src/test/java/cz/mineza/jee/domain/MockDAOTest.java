/*
 * Tests the in-memory MockDAO. Results queued beforehand are handed out one per call, in queue
 * order. findById answers only from objects added for it, and writes are recorded in lists instead
 * of being stored.
 */
package cz.mineza.jee.domain;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cz.mineza.dao.DLSearch;
import cz.mineza.jee.config.ConfigGroup;

import org.junit.Test;

public class MockDAOTest {

	private static ConfigGroup group(String code) {
		ConfigGroup group = new ConfigGroup();
		group.setCode(code);
		return group;
	}

	@Test
	public void queuedResultsAreConsumedInOrder() {
		MockDAO<String, ConfigGroup> dao = new MockDAO<String, ConfigGroup>();
		dao.addSearchResult(asList(group("A")));
		dao.addSearchResult(asList(group("B"), group("C")));
		dao.addCountResult(2);
		dao.addModifiedCountResult(Boolean.TRUE);
		dao.addModifiedCountResult(Boolean.FALSE);
		dao.addModifiedCountResult(3);

		assertEquals(asList(group("A")), dao.search(new DLSearch<ConfigGroup>()));
		// findAll takes the second queued search result, so the next search finds the queue empty
		// and returns null.
		assertEquals(2, dao.findAll().size());
		assertNull(dao.search(new DLSearch<ConfigGroup>()));
		assertEquals(Integer.valueOf(2), dao.count(new DLSearch<ConfigGroup>()));
		// isNew reads from the same modified-count queue, taking TRUE and then FALSE, and
		// updateHQL then takes the 3.
		assertTrue(dao.isNew(group("A")));
		assertFalse(dao.isNew(group("A")));
		assertEquals(3, dao.updateHQL("update ConfigGroup set description = ?", "x"));
	}

	@Test
	public void findByIdAnswersFromAddedObjectsAndWritesAreRecorded() {
		MockDAO<String, ConfigGroup> dao = new MockDAO<String, ConfigGroup>();
		// A key that was never added throws instead of returning null, through both findById and
		// get.
		assertThrows(RuntimeException.class, () -> dao.findById("A"));
		ConfigGroup a = group("A");
		dao.addFindByIdResult(a);
		assertSame(a, dao.findById("A", true));
		assertThrows(RuntimeException.class, () -> dao.get("B"));

		ConfigGroup b = group("B");
		dao.makePersistent(b);
		dao.makeTransient(a);
		assertEquals(asList(b), dao.getStoredObjects());
		assertEquals(asList(a), dao.getDeletedObjects());
	}
}
