/*
 * Tests BusinessScheduledJob against the QueueJob test job and stored QueueItem rows. It covers
 * which subjects are found, their processing order and the summary in the batch log record. It
 * also covers the activity lock that blocks a second run, retries and final failure, archiving,
 * and lock results. QueueJob's static fields steer the job and record what it did, and each
 * payload is a word such as SUCCESS or THROW that the asserts tie to an outcome.
 */
package cz.mineza.jee.schedule;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cz.mineza.dao.DLSearch;
import cz.mineza.dao.DLSort;
import cz.mineza.dao.DLSortType;
import cz.mineza.exception.ProblemException;
import cz.mineza.jee.ContextTest;
import cz.mineza.jee.archive.ArchiveHelper;
import cz.mineza.jee.archive.ArchiveProblem;
import cz.mineza.jee.concurrent.ActivityLock;
import cz.mineza.jee.logging.record.ResultType;
import cz.mineza.jee.schedule.configuration.JobSchedulingConfiguration;
import cz.mineza.jee.schedule.configuration.JobSchedulingConfigurationDAO;
import cz.mineza.jee.schedule.configuration.JobSchedulingConfigurationJobType;
import cz.mineza.jee.schedule.configuration.JobSchedulingConfigurationTriggerType;
import cz.mineza.jee.schedule.job.BusinessScheduledJob;
import cz.mineza.jee.schedule.subject.ActionAttempt;
import cz.mineza.jee.schedule.subject.ProcessingState;
import cz.mineza.jee.testapp.ArchivableQueueItem;
import cz.mineza.jee.testapp.ArchivedQueueItem;
import cz.mineza.jee.testapp.QueueItem;
import cz.mineza.jee.testapp.QueueJob;
import cz.mineza.jee.testapp.TestOperationType;
import cz.mineza.jee.testapp.TestSysLog;

import java.util.Date;
import java.util.List;

import org.hibernate.criterion.Restrictions;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class ScheduledJobTest extends ContextTest {

	@Autowired
	private BusinessScheduledJob<QueueItem, Long> queueJob;

	@Autowired
	private JobSchedulingConfigurationDAO schedulingDao;

	/**
	 * Static and never reset, so keys stay unique across tests even though the queue is emptied
	 * and archived copies keep their keys.
	 */
	private static long nextId = 1;

	@Before
	public void emptyQueueAndLocks() {
		inTx(() -> {
			dataService.deleteMany(dataService.findAll(QueueItem.class));
			dataService.deleteMany(dataService.findAll(ActivityLock.class));
			return null;
		});
		// QueueJob's switches are static and shared by every test. Each one is set back here,
		// otherwise a value left by an earlier test would carry over.
		QueueJob.archive = true;
		QueueJob.stopOnLock = false;
		QueueJob.performed.clear();
		QueueJob.lastAttemptFailures = 0;
	}

	/** Stores subjects created a minute apart, oldest first, each with the given attempt limit. */
	private List<QueueItem> enqueue(int attemptMaxCount, QueueItem... items) {
		inTx(() -> {
			// Creation times start an hour back and step one minute per item, so the argument
			// order is the order the job processes them in.
			long created = System.currentTimeMillis() - 3600_000;
			for (QueueItem item : items) {
				item.setPrimaryKey(nextId++);
				item.setCreatedTs(new Date(created += 60_000));
				item.setActionAttempt(new ActionAttempt(attemptMaxCount));
				dataService.create(item);
			}
			return null;
		});
		return asList(items);
	}

	private static QueueItem item(String payload) {
		QueueItem item = new QueueItem();
		item.setPayload(payload);
		return item;
	}

	private static ArchivableQueueItem archivable(String payload) {
		ArchivableQueueItem item = new ArchivableQueueItem();
		item.setPayload(payload);
		return item;
	}

	private ActionAttempt attemptOf(QueueItem item) {
		return dataService.findById(QueueItem.class, item.getPrimaryKey()).getActionAttempt();
	}

	private TestSysLog lastBatchRecord() {
		DLSearch<TestSysLog> search = new DLSearch<TestSysLog>();
		search.addFilterCriterion(Restrictions.eq("operationType", TestOperationType.BATCH));
		search.addSort(DLSort.byColumn("sysLogRecordId", DLSortType.ASCENDING));
		List<TestSysLog> records = dataService.search(TestSysLog.class, search);
		// Sorting by ascending record id makes the last element the most recently written batch
		// record.
		return records.get(records.size() - 1);
	}

	@Test
	public void executeProcessesOldestFirstAndStoresTheSummary() throws Exception {
		List<QueueItem> items = enqueue(3, item("SUCCESS"), item("THROW"), item("NOT_READY"), item("FAILURE"), item("WARNING"));

		queueJob.execute();

		// NOT_READY never reaches perform, yet all five subjects are counted: one ok, two warnings
		// and two errors. The not-ready subject counts as a warning and stays in WAIT, and the
		// batch result is still SUCCESS.
		assertEquals(asList("SUCCESS", "THROW", "FAILURE", "WARNING"), QueueJob.performed);
		TestSysLog batch = lastBatchRecord();
		assertEquals(ResultType.SUCCESS, batch.getResultType());
		assertEquals("okCount: 1, warnCount: 2, errCount: 2", batch.getResultMessage());
		assertEquals(ProcessingState.OK, attemptOf(items.get(0)).getProcessingState());
		assertEquals(ProcessingState.WAIT, attemptOf(items.get(2)).getProcessingState());
	}

	@Test
	public void activityLockLetsOneRunThrough() throws Exception {
		ActivityLock lock = new ActivityLock();
		lock.setActivityName("queueJob");
		lock.setLengthSec(300L);
		inTx(() -> {
			dataService.create(lock);
			return null;
		});
		enqueue(3, item("SUCCESS"));

		queueJob.execute();
		// The first run takes the 300-second queueJob lock and still holds it afterwards. A second
		// run inside that time therefore logs LOCK and performs nothing.
		assertTrue(dataService.findById(ActivityLock.class, "queueJob").isLocked());
		assertEquals(ResultType.SUCCESS, lastBatchRecord().getResultType());

		enqueue(3, item("SUCCESS"));
		queueJob.execute();
		assertEquals(ResultType.LOCK, lastBatchRecord().getResultType());
		assertEquals(1, QueueJob.performed.size());
	}

	@Test
	public void lockResultStopsTheBatchOnlyWhenTheJobSaysSo() throws Exception {
		enqueue(3, item("LOCKED"), item("SUCCESS"));
		queueJob.execute();
		// With stopOnLock off, a LOCKED subject counts in no tally and the batch moves on. With it
		// on, the batch stops at that subject, ends as LOCK and appends the stop text to the
		// summary.
		assertEquals("okCount: 1, warnCount: 0, errCount: 0", lastBatchRecord().getResultMessage());

		emptyQueueAndLocks();
		QueueJob.stopOnLock = true;
		enqueue(3, item("LOCKED"), item("SUCCESS"));
		queueJob.execute();
		assertEquals(ResultType.LOCK, lastBatchRecord().getResultType());
		assertEquals("okCount: 0, warnCount: 0, errCount: 0 Lock stopped processing", lastBatchRecord().getResultMessage());
	}

	@Test
	public void onlyWaitingDueSubjectsUnderTheirLimitAreFound() {
		QueueItem later = item("SUCCESS");
		QueueItem done = item("SUCCESS");
		QueueItem exhausted = item("SUCCESS");
		List<QueueItem> items = enqueue(3, item("SUCCESS"), later, done, exhausted);
		// These changes are made on the detached objects and written with updateMany. One item
		// waits 300 seconds, one is OK and one has used all three attempts, which leaves only the
		// first item due.
		later.getActionAttempt().error("failed", "later", 300);
		done.getActionAttempt().success();
		exhausted.getActionAttempt().setAttemptCount(3);
		inTx(() -> {
			dataService.updateMany(asList(later, done, exhausted));
			return null;
		});

		assertEquals(asList(items.get(0).getPrimaryKey()), queueJob.findSubjectIds());
	}

	@Test
	public void failureWaitsForTheNextAttemptUntilTheLastFails() throws Exception {
		List<QueueItem> items = enqueue(2, archivable("FAILURE"), archivable("THROW"));

		queueJob.execute();
		for (QueueItem item : items) {
			ActionAttempt attempt = attemptOf(item);
			// With a limit of 2, the first FAILURE and the first THROW each leave the subject
			// waiting with one attempt counted and the next try about a minute away.
			// lastAttemptFailures stays 0 because neither was the last attempt.
			assertEquals(ProcessingState.WAIT, attempt.getProcessingState());
			assertEquals(1, (int) attempt.getAttemptCount());
			assertTrue(attempt.getNextAttemptAllowedAfterTs().getTime() > System.currentTimeMillis() + 50_000);
		}
		assertEquals(0, QueueJob.lastAttemptFailures);

		for (QueueItem item : items) {
			QueueItem due = dataService.findById(QueueItem.class, item.getPrimaryKey());
			// Moving the next attempt time to now makes both items due again for the second run.
			due.getActionAttempt().setNextAttemptAllowedAfterTs(new Date());
			inTx(() -> {
				dataService.update(due);
				return null;
			});
		}
		queueJob.execute();
		assertEquals(ProcessingState.ERR, attemptOf(items.get(0)).getProcessingState());
		assertEquals(2, QueueJob.lastAttemptFailures);
		// A subject that ends in ERR is not archived, even when it is archivable.
		assertNull(dataService.findById(ArchivedQueueItem.class, items.get(0).getPrimaryKey()));
	}

	@Test
	public void successArchivesOnlyArchivableSubjects() throws Exception {
		List<QueueItem> items = enqueue(3, archivable("SUCCESS"), item("SUCCESS"));
		queueJob.execute();

		// A successful archivable subject is moved out of the queue: its queue row is gone, and an
		// archived row with the same key exists with version 0 and an archive date. A plain
		// QueueItem stays queued as OK.
		assertNull(dataService.findById(QueueItem.class, items.get(0).getPrimaryKey()));
		ArchivedQueueItem archived = dataService.findById(ArchivedQueueItem.class, items.get(0).getPrimaryKey());
		assertEquals("SUCCESS", archived.getPayload());
		assertEquals(0, archived.getVersion());
		assertNotNull(archived.getDateArchived());
		assertEquals(ProcessingState.OK, attemptOf(items.get(1)).getProcessingState());

		QueueJob.archive = false;
		QueueItem kept = enqueue(3, archivable("SUCCESS")).get(0);
		queueJob.execute();
		assertEquals(ProcessingState.OK, attemptOf(kept).getProcessingState());
	}

	@Test
	public void archiveFailureIsAnArchivationProblem() {
		ArchivableQueueItem unreadable = new ArchivableQueueItem() {
			private static final long serialVersionUID = 1L;

			@Override
			public String getPayload() {
				throw new IllegalStateException("unreadable");
			}
		};
		// An exception raised while the subject is read, here from the payload getter, surfaces as
		// a ProblemException with the ARCHIVATION problem.
		ProblemException e = assertThrows(ProblemException.class, () -> ArchiveHelper.archive(unreadable));
		assertEquals(ArchiveProblem.ARCHIVATION, e.getProblem());
	}

	@Test
	public void schedulingConfigurationIsStoredAndReadBack() {
		JobSchedulingConfiguration configuration = new JobSchedulingConfiguration();
		configuration.setJobSchedulingConfigurationId(1L);
		configuration.setJobType(JobSchedulingConfigurationJobType.BUSINESS);
		configuration.setTriggerType(JobSchedulingConfigurationTriggerType.CRON);
		// The write and the read run in separate committed transactions, so the values come back
		// from the stored row.
		inTx(() -> schedulingDao.makePersistent(configuration));

		JobSchedulingConfiguration stored = inTx(() -> schedulingDao.findById(1L));
		assertEquals(JobSchedulingConfigurationJobType.BUSINESS, stored.getJobType());
		assertEquals(JobSchedulingConfigurationTriggerType.CRON, stored.getTriggerType());
	}
}
