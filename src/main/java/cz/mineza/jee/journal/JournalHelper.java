/*
 * Adds filters and sorting for journal entities to a DLSearch and returns the same search so calls
 * can be chained. Journal properties are addressed through the embedded component named "journal",
 * as in "journal.date". addPKRestriction narrows journal rows to one journaled entity, and
 * addJournalRestrictions turns each supplied search field into one criterion.
 */
package cz.mineza.jee.journal;

import cz.mineza.check.Checker;
import cz.mineza.dao.DLSearch;
import cz.mineza.dao.DLSort;
import cz.mineza.dao.DLSortType;

import java.io.Serializable;
import java.util.Date;

import org.hibernate.criterion.Restrictions;

/**
 * Tools for working quite fast with journaling.
 */
public class JournalHelper
{

	/**
	 * Add restriction for primary key of the journaled object.
	 */
	static public <JOURNAL_PK extends Serializable, JOURNALED_PK extends Serializable, JOURNALED extends Journaled<JOURNALED_PK>, JOURNAL extends Journal<JOURNAL_PK>> DLSearch<JOURNAL> addPKRestriction(DLSearch<JOURNAL> search, JOURNALED domainObject)
	{
		// The journaled entity supplies the name of the journal property that holds its key, and
		// that property is compared with the entity's own primary key.
		final String pkPropName = domainObject.getPKPropName();
		search.addFilterCriterion(Restrictions.eq(pkPropName, domainObject.getPrimaryKey()));
		return search;
	}

	/**
	 * Add sort by date of the journaled object in ascending order.
	 */
	static public <P extends Serializable, T extends Journal<P>> void addJournalDateSort(DLSearch<T> search)
	{
		// Oldest change first, so the rows read as the entity's history in order.
		search.addSort(DLSort.byColumn("journal.date", DLSortType.ASCENDING));
	}

	/**
	 * Add all journal restrictions to search.
	 */
	static public <P extends Serializable, T extends Journal<P>> DLSearch<T> addJournalRestrictions(DLSearch<T> search, String userPn, String userFname, String userLname, Date dateFrom, Date dateTo, String iniciator, DatabaseOperation type)
	{
		// Blank text values, as judged by Checker, and null values add no criterion, so calling
		// with every argument empty leaves the search unchanged.
		if (!Checker.isBlank(userPn))
		{
			search.addFilterCriterion(Restrictions.eq("journal.userPn", userPn));
		}

		if (!Checker.isBlank(userFname))
		{
			search.addFilterCriterion(Restrictions.eq("journal.userFname", userFname));
		}

		if (!Checker.isBlank(userLname))
		{
			search.addFilterCriterion(Restrictions.eq("journal.userLname", userLname));
		}

		if (dateFrom != null)
		{
			// Both date bounds are inclusive, so a change stamped exactly at dateTo is still
			// matched.
			search.addFilterCriterion(Restrictions.ge("journal.date", dateFrom));
		}

		if (dateTo != null)
		{
			search.addFilterCriterion(Restrictions.le("journal.date", dateTo));
		}

		if (!Checker.isBlank(iniciator))
		{
			search.addFilterCriterion(Restrictions.eq("journal.initiator", iniciator));
		}

		if (type != null)
		{
			search.addFilterCriterion(Restrictions.eq("journal.type", type));
		}

		return search;
	}
}
