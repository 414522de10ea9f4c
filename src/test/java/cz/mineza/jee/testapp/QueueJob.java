/*
 * Supplies the hooks an InterfaceQueueJob needs for QueueItem subjects: DAOs for live and archived
 * rows, system log types, and payload-driven check, state and operation behaviour. Static fields
 * let tests steer archiving and stopping on a lock and read back the performed payloads and the
 * count of failed last attempts; being static, they are shared by every instance and keep their
 * values between tests.
 */
package cz.mineza.jee.testapp;

import cz.mineza.dao.DLSearch;
import cz.mineza.dao.GenericDAO;
import cz.mineza.dao.impl.GenericDAOImpl;
import cz.mineza.jee.archive.Archived;
import cz.mineza.jee.logging.record.OperationType;
import cz.mineza.jee.logging.record.ResultType;
import cz.mineza.jee.schedule.job.InterfaceQueueJob;
import cz.mineza.jee.schedule.job.ProcessResult;
import cz.mineza.stereotype.Autowired;
import cz.mineza.stereotype.DAO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * The caller's queue job. A subject's payload says what happens: a {@link ResultType} name is returned as
 * the result, THROW throws, NOT_READY fails the state check and LOCKED fails the claim.
 */
@Component("queueJob")
public class QueueJob extends InterfaceQueueJob<QueueItem, Long> {

	/**
	 * Nested DAO classes give the job typed DAOs for both tables, which the autowired fields below
	 * receive.
	 */
	@DAO
	static class QueueItemDAO extends GenericDAOImpl<QueueItem, Long> {
	}

	@DAO
	static class ArchivedQueueItemDAO extends GenericDAOImpl<ArchivedQueueItem, Long> {
	}

	@Autowired
	private QueueItemDAO subjectDao;

	@Autowired
	private ArchivedQueueItemDAO archiveDao;

	/**
	 * Defaults to archiving at once; nothing here resets this or stopOnLock, so a test that
	 * changes them has to set them back.
	 */
	public static boolean archive = true;

	public static boolean stopOnLock;

	public static final List<String> performed = new ArrayList<String>();

	public static int lastAttemptFailures;

	@Override
	protected String getJobName() {
		return "queueJob";
	}

	@Override
	protected void addSubjectsCriteria(DLSearch<QueueItem> search) {
		// every waiting subject
	}

	@Override
	protected GenericDAO<QueueItem, Long> getSubjectDAO() {
		return subjectDao;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected <A extends Archived<Long>> GenericDAO<A, Long> getArchivedSubjectDAO() {
		// A direct cast to the caller-chosen A does not compile, so the DAO goes through a
		// wildcard type first.
		return (GenericDAO<A, Long>) (GenericDAO<?, Long>) archiveDao;
	}

	@Override
	protected OperationType getSysLogType() {
		return TestOperationType.SUBJECT;
	}

	@Override
	protected OperationType getBatchSysLogType() {
		return TestOperationType.BATCH;
	}

	@Override
	protected QueueItem check(Long id, QueueItem subject) {
		if ("LOCKED".equals(subject.getPayload())) {
			throw new IllegalStateException("claimed by another job");
		}
		return super.check(id, subject);
	}

	@Override
	protected boolean checkSubjectState(QueueItem subject) {
		return !"NOT_READY".equals(subject.getPayload());
	}

	@Override
	protected ProcessResult performOperation(QueueItem subject) {
		// Recorded before the THROW case, so a throwing payload still appears in performed.
		performed.add(subject.getPayload());
		if ("THROW".equals(subject.getPayload())) {
			throw new IllegalStateException("operation failed");
		}
		// Any other payload must be a ResultType name, e.g. WARNING gives a WARNING result;
		// anything else makes valueOf throw IllegalArgumentException.
		return new ProcessResult(ResultType.valueOf(subject.getPayload()), "done");
	}

	@Override
	protected boolean archiveImmediately() {
		return archive;
	}

	@Override
	protected boolean lockStops() {
		return stopOnLock;
	}

	@Override
	protected void handleLastAttemptFailed(QueueItem subject) {
		lastAttemptFailures++;
	}
}
