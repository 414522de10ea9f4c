package cz.mineza.jee.journal;

import cz.mineza.jee.domain.DomainObject;

import java.io.Serializable;

/**
 * Interface for all persistent classes that can be journaled (there can be more than one journal for one {@link Journaled} class entity).
 * Each class need to define a journal identification {@link DomainObject}.
 */
public interface Journal<P extends Serializable> extends DomainObject<P>
{

	/**
	 * All the journal data from one change will be here.
	 *
	 * @return {@link JournalComponent}
	 */
	public JournalComponent getJournal();
}
