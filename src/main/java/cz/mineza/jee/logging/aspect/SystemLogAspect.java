package cz.mineza.jee.logging.aspect;

import cz.mineza.check.Checker;
import cz.mineza.exception.ProblemException;
import cz.mineza.exception.ProblemUtil;
import cz.mineza.jee.logging.SystemLogFactory;
import cz.mineza.jee.logging.record.OperationType;
import cz.mineza.jee.logging.record.ResultType;
import cz.mineza.jee.logging.record.SysLog;
import cz.mineza.jee.logging.record.SysLogOperationResult;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SysLog advice implementation.
 *
 */
@Aspect
public class SystemLogAspect
{
	private static final Logger logger = LoggerFactory.getLogger(SystemLogAspect.class);

	/**
	 * Intercept annotaed method - perform logging of its results.
	 * <ul>
	 * <li>exception is logged</li>
	 * <li>SysLogOperationResutl is the success result</li>
	 * <li>bound SysLogOperationResult is returned</li>
	 * </ul>
	 *
	 * SysLogOperationResult is logged if the call ends without exception.
	 * Exception is logged as FAILURE (at least for non-ProblemException).
	 */
	@Around(value = "@annotation(sysLogOperation)", argNames = "sysLogOperation")
	public Object intercept(ProceedingJoinPoint pjp, SysLogOperation sysLogOperation) throws Throwable
	{
		// A blank operation type fails before the intercepted method runs.
		if (Checker.isBlank(sysLogOperation.operationType()))
		{
			throw new IllegalStateException("SysLogOperation not present");
		}

		// operation type is needed to resolve the annotation value
		if (SystemLogFactory.instance().getOperationType() == null)
		{
			throw new NullPointerException("SystemLogFactory.instance().getOperationType() is null, app is not initialized properly.");
		}

		final OperationType ot = SystemLogFactory.instance().getOperationType().getValueOf(sysLogOperation.operationType());
		// The message is formatted from the call arguments before the method runs, so it shows
		// their values as passed in.
		final String message = ProblemUtil.formatMessage(sysLogOperation.message(), pjp.getArgs());

		// The record may be null. Every store below checks for that.
		SysLog record = SystemLogFactory.instance().createRecord(ot, message);

		// call the intercepted method
		final SysLogOperationResult result;
		try
		{
			// A non-null return that is not a SysLogOperationResult throws ClassCastException. It
			// is caught below, stored as FAILURE and rethrown.
			result = (SysLogOperationResult)pjp.proceed();
		}
		catch (final ProblemException e)
		{
			if (record != null)
			{
				SystemLogFactory.instance().storeResult(record, ResultType.FAILURE, e.toString());
			}
			throw e;
		}
		catch (final Exception e)
		{
			// Other exceptions store the root cause's message, falling back to the exception's
			// own. Errors are not caught and leave the record without a result.
			final Throwable rootCause = ExceptionUtils.getRootCause(e);
			if (record != null)
			{
				SystemLogFactory.instance().storeResult(record, ResultType.FAILURE, rootCause != null ? rootCause.getMessage() : e.getMessage());
			}
			throw e;
		}

		if (record != null)
		{
			// A null return throws even though the method has already completed. Without a record,
			// a null is returned unchanged.
			if (result == null)
			{
				throw new IllegalStateException("Cannot process syslog - no result to store");
			}
			else
			{
				SystemLogFactory.instance().storeResult(record, result.getResultType(), result.getResultMessage());
			}
		}
		else
		{
			logger.warn("Cannot store syslog result: no record");
		}

		return result;
	}
}
