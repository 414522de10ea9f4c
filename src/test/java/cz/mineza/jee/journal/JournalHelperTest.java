/*
 * Tests JournalHelper's search building over ConfigItemJournal rows. Entries for one key are
 * filtered by user, names, date range, initiator and operation type, sorted oldest first and
 * projected to userPn. The file also checks the name formats that JournalComponent builds.
 */
package cz.mineza.jee.journal;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import cz.mineza.dao.DLSearch;
import cz.mineza.jee.ContextTest;
import cz.mineza.jee.config.ConfigItem;
import cz.mineza.jee.testapp.ConfigItemJournal;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import org.hibernate.criterion.Projections;
import org.junit.Test;

public class JournalHelperTest extends ContextTest {

	/**
	 * Static, so journal ids stay unique across every entry built in the run, including rows saved
	 * by earlier calls.
	 */
	private static long nextId = 1;

	private static ConfigItem journaled(String key) {
		ConfigItem item = new ConfigItem();
		item.setKey(key);
		return item;
	}

	private ConfigItemJournal entry(String key, String userPn, long date, DatabaseOperation type) {
		JournalComponent change = new JournalComponent();
		change.setUserPn(userPn);
		change.setUserFname("Jan");
		change.setUserLname("Novak");
		change.setDate(new Date(date));
		change.setInitiator("GUI");
		change.setType(type);
		ConfigItemJournal entry = new ConfigItemJournal();
		entry.setJournalId(nextId++);
		entry.setKey(key);
		entry.setJournal(change);
		return entry;
	}

	private List<?> userPns(Consumer<DLSearch<ConfigItemJournal>> restrict) {
		DLSearch<ConfigItemJournal> search = new DLSearch<ConfigItemJournal>();
		// Limits the results to journal rows of key jr.1, so the jr.2 entry never appears.
		JournalHelper.addPKRestriction(search, journaled("jr.1"));
		restrict.accept(search);
		JournalHelper.addJournalDateSort(search);
		search.addProjection(Projections.property("journal.userPn"));
		return dataService.search(ConfigItemJournal.class, search);
	}

	@Test
	public void journalOfOneItemIsFilteredAndSortedOldestFirst() {
		List<ConfigItemJournal> entries = new ArrayList<ConfigItemJournal>(asList(entry("jr.1", "u3", 3000, DatabaseOperation.D),
				entry("jr.1", "u1", 1000, DatabaseOperation.I), entry("jr.1", "u2", 2000, DatabaseOperation.U),
				entry("jr.2", "u9", 1500, DatabaseOperation.I)));
		inTx(() -> {
			dataService.saveMany(entries);
			return null;
		});

		// Blank strings, empty strings and nulls add no restriction. All three jr.1 entries come
		// back sorted by date as u1, u2, u3, although they were saved in the order u3, u1, u2.
		assertEquals(asList("u1", "u2", "u3"), userPns(search -> JournalHelper.addJournalRestrictions(search, " ", "", null, null,
				null, null, null)));
		assertEquals(asList("u2"), userPns(search -> JournalHelper.addJournalRestrictions(search, "u2", "Jan", "Novak",
				new Date(2000), new Date(2000), "GUI", DatabaseOperation.U)));
		// A from-date of 1500 keeps the entries at 2000 and 3000. The bounds are inclusive, as the
		// 2000 to 2000 range above still keeps u2.
		assertEquals(asList("u2", "u3"), userPns(search -> JournalHelper.addJournalRestrictions(search, null, null, null,
				new Date(1500), null, null, null)));
		assertEquals(asList("u1"), userPns(search -> JournalHelper.addJournalRestrictions(search, null, null, null, null,
				null, null, DatabaseOperation.I)));
		assertEquals(asList(), userPns(search -> JournalHelper.addJournalRestrictions(search, null, null, "Dvorak", null,
				null, "WS", null)));
	}

	@Test
	public void userNamesAreFormatted() {
		JournalComponent change = entry("jr.3", "007", 0, DatabaseOperation.U).getJournal();
		assertEquals("Jan Novak", change.getUserFullname());
		assertEquals("007 - Jan Novak", change.getUserPnFullname());
		assertEquals("Jan Novak - 007", change.getUserFullnamePn());
		assertEquals("Jan Novak - 007 (GUI)", change.getUserInitiator());
		change.setUserPn(null);
		change.setUserFname(null);
		// With a null userPn and first name, the nulls render as empty strings, which leaves the
		// separator and a leading space before the last name.
		assertEquals(" -  Novak", change.getUserPnFullname());
	}
}
