/*
 * Adds retry bookkeeping for subjects that carry an ActionAttempt. The id search and the
 * claim-time check both require attemptCount below attemptMaxCount and the WAIT state. Only the
 * search also requires nextAttemptAllowedAfterTs to be no later than now. A result other than
 * FAILURE records success on the attempt inside the processing transaction. A failure reloads the
 * subject in a new transaction and records an error with the configured delay, and it calls
 * handleLastAttemptFailed only when that error call returns true.
 */
package cz.mineza.jee.schedule.job;

import cz.mineza.config.Configuration;
import cz.mineza.dao.DLSearch;
import cz.mineza.exception.ProblemException;
import cz.mineza.jee.config.JeeBusinessConfigurationKey;
import cz.mineza.jee.logging.record.ResultType;
import cz.mineza.jee.schedule.subject.ActionAttempt;
import cz.mineza.jee.schedule.subject.ProcessingState;
import cz.mineza.jee.schedule.subject.ScheduledJobSubject;

import java.io.Serializable;
import java.util.Date;

import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Class listed providing methods that can be overriden for job subject.
 *
 * @param <T> subject entity
 * @param <P> subject entity primary key type
 */
public abstract class AttemptingScheduledJob<T extends ScheduledJobSubject<P>, P extends Serializable>
	extends AbstractScheduledJob<T, P>
{
	private static final Logger logger = LoggerFactory.getLogger(AttemptingScheduledJob.class);

	@Override
	protected DLSearch<T> createFilter()
	{
		DLSearch<T> search = new DLSearch<T>(getSubjectsBatchSize(), 0);
		search.addProjection(Projections.id());

		// Attempt criteria come first, then the subclass criteria, then the sort.
		addAttemptCriteria(search);
		addSubjectsCriteria(search);
		addSubjectsSort(search);

		return search;
	}

	protected void addAttemptCriteria(DLSearch<T> search)
	{
		// The comparison is between two columns of the same row: a count of 2 with a maximum of 3
		// is selected, while 3 of 3 is not.
		search.addFilterCriterion(Restrictions.ltProperty("actionAttempt.attemptCount", "actionAttempt.attemptMaxCount"));
		search.addFilterCriterion(Restrictions.eq("actionAttempt.processingState", ProcessingState.WAIT));
		// The current time is taken once, when the filter is built, so a subject that becomes due
		// during the run waits for the next run.
		search.addFilterCriterion(Restrictions.le("actionAttempt.nextAttemptAllowedAfterTs", new Date()));
	}

	@Override
	protected T check(P id,T subject)
	{
		ActionAttempt attempt = subject.getActionAttempt();

		// The id list came from an earlier committed transaction, so the attempt limits and state
		// are checked again on the freshly loaded subject; the next-attempt time is not rechecked
		// here.
		if (attempt.getAttemptCount() >= attempt.getAttemptMaxCount())
		{
			logger.info("Max subject attempt count reached [job: {}, subjectId: {}]", this.getClass().getSimpleName(), id);
			return null;
		}

		if (!ProcessingState.WAIT.equals(attempt.getProcessingState()))
		{
			logger.info("Subject is not waiting for processing [job: {}, subjectId: {}, state={}]", new Object[]{this.getClass().getSimpleName(), id, attempt.getProcessingState()});
			return null;
		}

		if (!checkSubjectState(subject))
		{
			logger.info("Subject is not in proper state [job: {}, subjectId: {}]", this.getClass().getSimpleName(), id);
			return null;
		}

		// The incremented count is only logged; this method does not change the subject.
		int attemptCount = attempt.getAttemptCount() + 1;
		logger.debug("Attempt number: {}", attemptCount);
		return subject;
	}

	/**
	 * Runs inside the process transaction for any returned result but FAILURE.
	 */
	@Override
	protected void processSuccess(T subject)
	{
		// uložení úspěchu
		subject.getActionAttempt().success();
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public ProcessResult processError(P id, String errorMessage) throws ProblemException
	{

		logger.trace("Process id={} failed, errorMessage={}", id, errorMessage);
		// záložní akce při chybě, načtení nové instance
		T subject = getSubjectDAO().findById(id, true);

		// uložení chyby/selhání
		if (subject.getActionAttempt().error("Attempt failed", errorMessage, getFailDelaySec()))
		{
			// Reached only when error(...) returns true; unless a subclass overrides the hook,
			// nothing further happens.
			handleLastAttemptFailed(subject);
		}

		return new ProcessResult(ResultType.FAILURE, errorMessage);
	}

	protected int getFailDelaySec()
	{
		// The retry delay in seconds comes from configuration by default; a job can override this
		// method to use its own delay.
		return Configuration.instance().getInteger(JeeBusinessConfigurationKey.QUEUE_DEFAULT_DELAY_SEC);
	}
}
