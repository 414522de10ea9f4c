package cz.mineza.jee.journal;

import cz.mineza.jee.domain.hibernate.HibernateDomainObject;

import javax.persistence.Embedded;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Domain object for holding every journal information of the entity in which it was put as a child.
 */
@MappedSuperclass
public class JournalDomainObject extends HibernateDomainObject<Long> implements Journal<Long>
{

	private static final long serialVersionUID = 1L;
	private JournalComponent journal;

	/**
	 * Journal primary key, backed by the primary key of this domain object.
	 *
	 * @return Long
	 */
	@Id
	public Long getJournalId()
	{
		// The id lives in the inherited primary key, so setJournalId and setPrimaryKey change the
		// same value.
		return getPrimaryKey();
	}

	public void setJournalId(Long journalId)
	{
		setPrimaryKey(journalId);
	}

	/**
	 * A collecting embedded object for all the informations needed to hold in journal.
	 *
	 * @return Embedded object
	 */
	@Override
	@Embedded
	public JournalComponent getJournal()
	{
		// Null until setJournal is called; no component is created by default.
		return journal;
	}

	public void setJournal(JournalComponent journal)
	{
		this.journal = journal;
	}
}
