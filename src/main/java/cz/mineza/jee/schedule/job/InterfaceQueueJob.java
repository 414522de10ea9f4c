package cz.mineza.jee.schedule.job;

import cz.mineza.dao.GenericDAO;
import cz.mineza.exception.ProblemException;
import cz.mineza.jee.archive.Archivable;
import cz.mineza.jee.archive.ArchiveHelper;
import cz.mineza.jee.archive.Archived;
import cz.mineza.jee.schedule.subject.ScheduledJobSubject;

import java.io.Serializable;

/**
 * This job is intended for jobs that process queue of pending subjects
 * Subjects processing parameters supports retries with delay (in order not to overload remote interface)
 * After subject was processed, it's processed state is handled
 * Success causes an archivable subject to be archived and deleted
 * Error causes the subject to log error handled and wait until next attempt is allowed
 * State of the subject and other parameters were achieved via implementing {@link ScheduledJobSubject<P>}
 * This class is not responsible for locking records
 * @param <T> Subject to be processed
 * @param <P> PK of the subject been processed
 */
public abstract class InterfaceQueueJob<T extends ScheduledJobSubject<P>, P extends Serializable> extends AttemptingScheduledJob<T, P> {

	/**
	 * After processing successful archive/delete the processed subject
	 * @param subject Scheduled item that was processed
	 */
	@Override
	protected void processSuccess(T subject) {
		// The parent handling runs first. Archiving below deletes the subject, so nothing after it
		// may expect the subject to still be persistent.
		super.processSuccess(subject);
				
		if(archiveImmediately()) {
			archiveRequest(subject);
		}

	}

	private void archiveRequest(T subject) {

		// Subjects that do not implement Archivable stay in place after success; only archivable
		// ones are moved.
		if (!Archivable.class.isAssignableFrom(subject.getClass())) {
			return;
		}

		Archivable<P> archivableSubject = (Archivable<P>) subject;
		Archived<P> archivedSubject = ArchiveHelper.archive(archivableSubject);
		// The archived copy is handed to its DAO before the subject is made transient, never the
		// other way round.
		getArchivedSubjectDAO().makePersistent(archivedSubject);
		getSubjectDAO().makeTransient(subject);

	}

	/**
	 * DAO for storing archived subjects
	 *
	 * @return DAO for storing archived subjects
	 * @throws ProblemException
	 */
	protected abstract <A extends Archived<P>> GenericDAO<A, P> getArchivedSubjectDAO() throws ProblemException;

	/**
	 * Policy that defines to archive and delete archivable subject immediately
	 */
	protected boolean archiveImmediately() {
		// The default archives on every success. Override it to return false to keep processed
		// subjects in the queue.
		return true;
	}
}
