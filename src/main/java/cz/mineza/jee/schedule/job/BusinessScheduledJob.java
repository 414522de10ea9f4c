package cz.mineza.jee.schedule.job;

import cz.mineza.exception.ProblemException;
import cz.mineza.jee.domain.DomainObject;

import java.io.Serializable;
import java.util.List;

/**
 * Scheduled job processing a batch of subjects by their ids.
 * 
 */
public interface BusinessScheduledJob<T extends DomainObject<P>, P extends Serializable> extends ScheduledJob
{
	/**
	 * True makes execute skip the batch and store LOCK. The AbstractScheduledJob version takes the
	 * lock as a side effect.
	 */
	boolean isJobLocked();

	/**
	 * Ids only. Each subject is loaded again in process.
	 */
	List<P> findSubjectIds() throws ProblemException;

	/**
	 * Process subject.
	 * 
	 * ProcessResult should not be FAILURE and should be success/lock/warning
	 * but a failure is handled anyway.
	 * 
	 * @param id subject id
	 * @return processing result
	 */
	ProcessResult process(P id) throws ProblemException;

	/**
	 * Handles process failure - problem exception and failure processing
	 * result.
	 * 
	 * @param id subject id
	 * @param errorMessage error message
	 * @return processing result
	 */
	ProcessResult processError(P id, String errorMessage) throws ProblemException;
}
