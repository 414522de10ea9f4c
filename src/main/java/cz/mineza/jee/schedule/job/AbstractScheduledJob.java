/*
 * Runs a batch job over subjects identified by id. execute first asks whether the job is locked,
 * then reads a batch of ids, then handles each id in turn and stores a summary syslog record. Each
 * step is called through getSelfLocalInterface, the Spring bean named by getJobName, so that the
 * @Transactional settings on isJobLocked, findSubjectIds, process and processError apply to each
 * call and every subject gets its own transaction. For one subject, processSubject calls process
 * (claim, check, performOperation, processSuccess). A FAILURE result or a thrown exception goes to
 * processError through handleError, and a per-subject syslog record is stored.
 */
package cz.mineza.jee.schedule.job;

import cz.mineza.config.Configuration;
import cz.mineza.dao.DLSearch;
import cz.mineza.dao.DLSort;
import cz.mineza.dao.DLSortType;
import cz.mineza.dao.GenericDAO;
import cz.mineza.exception.ProblemException;
import cz.mineza.helpers.SpringHelper;
import cz.mineza.jee.concurrent.ActivityLock;
import cz.mineza.jee.config.JeeBusinessConfigurationKey;
import cz.mineza.jee.domain.DomainObject;
import cz.mineza.jee.logging.MDCUtil;
import cz.mineza.jee.logging.SystemLogFactory;
import cz.mineza.jee.logging.record.OperationType;
import cz.mineza.jee.logging.record.ResultType;
import cz.mineza.jee.logging.record.SysLog;
import cz.mineza.stereotype.Autowired;

import java.io.Serializable;
import java.util.List;

import javax.persistence.EntityNotFoundException;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.hibernate.criterion.Projections;
import org.hibernate.exception.LockAcquisitionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 *
 * Abstraktní job
 *
 * @param <T>
 *            - typ subjektu
 * @param <P>
 *            - primary key subjektu
 */
public abstract class AbstractScheduledJob<T extends DomainObject<P>, P extends Serializable> implements BusinessScheduledJob<T, P>
{
	private static final Logger logger = LoggerFactory.getLogger(AbstractScheduledJob.class);

	/**
	 * Lock rows are looked up by the job name, which lets isJobLocked keep a job from running on
	 * two machines at once.
	 */
	@Autowired
	private GenericDAO<ActivityLock, String> activityLockDao;

	/**
	 * Get job name
	 *
	 * @return job name
	 */
	protected abstract String getJobName();

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public void execute() throws ProblemException
	{
		OperationType batchOperationType = getBatchSysLogType();
		// The record is null when no batch operation type is configured, and that null is still
		// passed to storeResult below.
		SysLog record = batchOperationType == null ? null : SystemLogFactory.instance().createRecord(batchOperationType, "Job " + this.getClass().getSimpleName());

		try
		{
			// A true result ends the run with a LOCK record before any ids are read.
			if (getSelfLocalInterface().isJobLocked())
			{
				SystemLogFactory.instance().storeResult(record, ResultType.LOCK, "Another machine is executing this job");
				return;
			}

			// execute itself runs without a transaction, so this list is read and committed before
			// any subject is touched; subjects may change before each is claimed.
			final List<P> subjectIds = getSelfLocalInterface().findSubjectIds();
			logger.debug("{} subjects found for processing", subjectIds.size());

			// FAILURE falls into the default branch and counts as an error; LOCK is counted in
			// none of the three and only ends the loop when lockStops returns true.
			int okCount=0, warnCount=0, errCount=0;
			boolean stop=false;
			for (P id : subjectIds)
			{
				logger.info("Job {} is processing subjectId {}", this.getClass().getSimpleName(), id);
				// The subject id goes into the logging context for the lines written while it is
				// processed, and it is cleared before the next id.
				MDCUtil.setDoPk(id.toString());

				ProcessResult r = processSubject(id);

				switch (r.getResultType())
				{
					case SUCCESS: okCount++; break;
					case WARNING: warnCount++; break;
					case LOCK: stop=lockStops(); break;
					default: errCount++;
				}

				MDCUtil.clearSubject();
				if (stop)
				{
					logger.info("Job {} was terminated when processing subjectId {}", this.getClass().getSimpleName(), id);
					break;
				}
			}

			// For example, 3 successes, 1 warning and a lock stop give "okCount: 3, warnCount: 1,
			// errCount: 0 Lock stopped processing"; without a stop the suffix is empty.
			String summary=String.format("okCount: %d, warnCount: %d, errCount: %d%s",okCount,warnCount,errCount,stop?" Lock stopped processing":"");
			// The batch is stored as SUCCESS even when errCount is above zero; only a lock stop
			// turns it into LOCK.
			SystemLogFactory.instance().storeResult(record, stop ? ResultType.LOCK : ResultType.SUCCESS, summary);
		}
		catch (Exception e)
		{
			// Any exception from the lock check, the id search or the loop ends the run with a
			// FAILURE record and is not rethrown.
			logger.error(e.toString(), e);
			SystemLogFactory.instance().storeResult(record, ResultType.FAILURE, e.toString());
		}
	}

	/**
	 * Should job stop processing when another job instance acquires the lock
	 * on the subject.
	 *
	 * Multiple job instances can be run at the same time. In this case the instances
	 * cooperatively take iself batches and process them. But this can also result
	 * into queue race condition - instance a1 will take the actual available subject s1,
	 * but when that's taken s1 get processed by a2 instance. A2 can queue its
	 * own version of s1 when s1 processed first or a1 would find s1 claimed
	 * by another a2.
	 *
	 * It can be a bit more convenient for queue processing to stop when holding
	 * a list of possibly already claimed subjects.
	 *
	 * @return true if job processing should stop when a lock is taken
	 */
	protected boolean lockStops()
	{
		// With false, a subject claimed elsewhere is skipped and the remaining ids are still
		// processed.
		return false;
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public boolean isJobLocked()
	{
		try
		{
			final ActivityLock activityLock = activityLockDao.findById(getJobName(), 0);

			// With no lock row for this job name, the job is not guarded and runs.
			if (activityLock == null)
			{
				// not found
				return false;
			}

			if (activityLock.isLocked())
			{
				logger.info("Job is locked");
				return true;
			}

			logger.info("Locking job");
			// The row is marked inside this method's own new transaction, so the mark is committed
			// when the method returns and is seen by other machines.
			activityLock.lock();
			return false;
		}
		// lock held by another transaction
		catch (final LockAcquisitionException e)
		{
			// A lock the database cannot grant counts as held by another run.
			logger.debug(e.toString());
			return true;
		}
		catch (final EntityNotFoundException e)
		{
			// act as not found
			return false;
		}
		catch (final Exception e)
		{
			// Other errors are only logged, and the method falls through to false, so the job
			// still runs.
			logger.error(e.toString(), e);
		}

		return false;
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public List<P> findSubjectIds() throws ProblemException
	{
		DLSearch<T> search = createFilter();
		return getSubjectDAO().search(search);
	}

	protected DLSearch<T> createFilter()
	{
		DLSearch<T> search = new DLSearch<T>(getSubjectsBatchSize(), 0);
		// Projecting the id makes the search return primary keys of type P instead of entities.
		search.addProjection(Projections.id());

		// Subclass criteria are added before the sort; both are override points.
		addSubjectsCriteria(search);
		addSubjectsSort(search);

		return search;
	}

	protected abstract void addSubjectsCriteria(DLSearch<T> search);

	protected void addSubjectsSort(DLSearch<T> search)
	{
		// Oldest subjects come first by default, which needs a createdTs property on the subject
		// entity unless a subclass overrides this.
		search.addSort(DLSort.byColumn("createdTs", DLSortType.ASCENDING));
	}

	protected Integer getSubjectsBatchSize()
	{
		return Configuration.instance().getInteger(JeeBusinessConfigurationKey.QUEUE_DEFAULT_BATCH_SIZE);
	}

	protected abstract GenericDAO<T, P> getSubjectDAO() throws ProblemException;

	protected ProcessResult processSubject(P id)
	{
		OperationType sysLogType = getSysLogType();
		// A per-subject record is made only when getSysLogType returns a type.
		SysLog sysLog = sysLogType == null ? null : SystemLogFactory.instance().createRecord(sysLogType,getSysLogMessage(id));
		ProcessResult result = null;

		try
		{
			// When process returns FAILURE, its transaction has already committed without
			// processSuccess; processError then runs in a further transaction.
			result = getSelfLocalInterface().process(id);
			if (ResultType.FAILURE == result.getResultType())
			{
				result = handleError(id, result.getResultMessage());
			}
		}
		catch (ProblemException e)
		{
			logger.error(e.toString(), e);

			result = handleError(id, e.toString());
		}
		catch (Exception e)
		{
			logger.error(e.toString(), e);

			Throwable rootCause = ExceptionUtils.getRootCause(e);
			// The root cause is preferred because it usually carries the underlying message, for
			// example the database error wrapped by a persistence exception.
			result = handleError(id, rootCause != null ? rootCause.toString() : e.toString());
		}

		if (result == null)
		{
			// A null result is still stored, with no result type and a fixed message.
			SystemLogFactory.instance().storeResult(sysLog, null, "No result specified");
		}
		else
		{
			SystemLogFactory.instance().storeResult(sysLog, result.getResultType(), result.getResultMessage());
		}

		return result;
	}

	protected abstract OperationType getSysLogType();

	protected abstract OperationType getBatchSysLogType();

	protected String getSysLogMessage(P id)
	{
		return id.toString();
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public ProcessResult process(P id) throws ProblemException
	{
		T subject;
		try
		{
			subject = claimSubject(id);
			if (subject == null)
			{
				// A missing subject or one that fails check is reported as WARNING, so execute
				// counts it in warnCount.
				return new ProcessResult(ResultType.WARNING, String.format("Subject is not ready for processing [job: %s, subjectId: %s] ", getClass().getSimpleName(), id));
			}
			else
			{
				MDCUtil.setDoName(subject.getPersistentClass());
			}
		}
		catch (Exception e)
		{
			logger.info("Subject not claimed, exception: {}", e.toString());
			// Any exception while loading or checking the subject, such as a lock held by another
			// job, becomes a LOCK result.
			return new ProcessResult(ResultType.LOCK, String.format("Subject with id %s is beeing processed by another job", id));
		}

		// processSuccess runs for any returned result but FAILURE, which processSubject hands to
		// processError as it does a thrown exception.
		ProcessResult result = performOperation(subject);

		// A null result counts as not failed here, so processSuccess runs and null is returned to
		// processSubject.
		if (result == null || ResultType.FAILURE != result.getResultType())
		{
			processSuccess(subject);
		}

		return result;
	}

	public T claimSubject(P id) throws ProblemException
	{
		logger.trace("Claim subject - {}",id);
		T subject = getSubjectDAO().findById(id,0);
		if (subject == null)
		{
			logger.info("Subject {} not found", id);
			return null;
		}

		// check is the hook that decides whether a found subject may be processed; returning null
		// makes process report WARNING.
		return check(id,subject);
	}

	protected T check(P id,T subject)
	{
		if (!checkSubjectState(subject))
		{
			logger.info("Subject is not in proper state [job: {}, subjectId: {}]", this.getClass().getSimpleName(), id);
			return null;
		}

		return subject;
	}

	protected abstract boolean checkSubjectState(T subject) throws ProblemException;

	protected abstract ProcessResult performOperation(T subject) throws ProblemException;

	protected void processSuccess(T subject)
	{
		// úspěch ok
	}

	protected ProcessResult handleError(P id, String errorMessage)
	{
		try
		{
			// processError runs through the bean in its own transaction; if it throws, the
			// original message is still returned as FAILURE.
			return getSelfLocalInterface().processError(id, errorMessage);
		}
		catch (Exception e)
		{
			logger.error(e.toString(), e);
			return new ProcessResult(ResultType.FAILURE, errorMessage);
		}
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public ProcessResult processError(P id, String errorMessage) throws ProblemException
	{
		logger.debug("Process id={} failed, errorMessage={}", id, errorMessage);
		// For pessimistic locking
		T subject = getSubjectDAO().findById(id, true);

		// In this class the hook runs on every processed error, not only on a final attempt.
		handleLastAttemptFailed(subject);

		return new ProcessResult(ResultType.FAILURE, errorMessage);
	}

	protected void handleLastAttemptFailed(T subject)
	{
		// overridable
	}

	@SuppressWarnings("unchecked")
	protected BusinessScheduledJob<T, P> getSelfLocalInterface()
	{
		// The job must be registered as a Spring bean under exactly the name returned by
		// getJobName.
		return ((BusinessScheduledJob<T, P>) SpringHelper.getBean(getJobName()));
	}
}
