package cz.mineza.jee.testapp;

import cz.mineza.jee.archive.Archivable;
import cz.mineza.jee.archive.Archived;

import javax.persistence.Entity;
import javax.persistence.Transient;

/** A queue subject that is archived into {@link ArchivedQueueItem}. */
@Entity
public class ArchivableQueueItem extends QueueItem implements Archivable<Long> {
	private static final long serialVersionUID = 1L;

	@Override
	@Transient
	public Archived<Long> getEmptyArchive() {
		return new ArchivedQueueItem();
	}
}
