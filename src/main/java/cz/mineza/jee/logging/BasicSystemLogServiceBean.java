package cz.mineza.jee.logging;

import cz.mineza.jee.logging.record.OperationType;
import cz.mineza.jee.logging.record.ResultType;
import cz.mineza.jee.logging.record.SysLog;
import cz.mineza.time.DateTimeUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * Basic implementation of {@link SystemLogService}. Extends this class in project and implement the  remaining abstract methods.
 */
abstract public class BasicSystemLogServiceBean implements BasicSystemLogService
{

	/** Logger for this class. */
	private static final Logger logger = LoggerFactory.getLogger(BasicSystemLogServiceBean.class);
	/** Default message max length. */
	private static final int MAX_MESSAGE_LENGTH = 500;
	/** Default result max length. */
	private static final int MAX_RESULT_LENGTH = 500;

	/**
	 * REQUIRES_NEW runs the log write in its own transaction, which commits or rolls back
	 * independently of the caller's.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public SysLog createRecord(OperationType type, String message)
	{
		logger.debug("Operation: {}, message: {}", type, message);

		try
		{
			// is transaction logged?
			if (!isLogged(type))
			{
				// Null means logging is off for this type; storeResult accepts null and then does
				// nothing.
				return null;
			}

			// build and persist record
			SysLog record = buildRecord(type, message);
			// The merged instance is returned rather than the built one, so a later storeResult
			// works on that copy.
			return mergeSysLogRecord(record);
		}
		catch (Exception e)
		{
			// A failure only marks the inner log transaction for rollback and is logged; the
			// caller gets null instead of an exception.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();

			logger.warn("Cannot create syslog record", e);
			return null;
		}
	}

	/**
	 * Creates sys log record.
	 *
	 * @param type    operation type
	 * @param message additional message
	 * @return the sys log record
	 */
	private SysLog buildRecord(OperationType type, String message)
	{
		// The start time is taken here; storeResult later measures the duration from it.
		SysLog record = initNewSysLogRecord(type);
		record.setStartTs(DateTimeUtil.now());
		record.setMessage(trimToLength(message, getMessageMaxLength()));
		record.setUserInfo(getUserInfo());
		return record;
	}

	/**
	 * Creates the new service record, sets the result immediately and stores it with a single persist call.
	 *
	 * @param type          operation type
	 * @param message       additional message
	 * @param resultType    operation result
	 * @param resultMessage operation additional message, trimmed to the maximal result length.
	 * @return {@link SysLog} for further processing.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public SysLog storeRecord(OperationType type, String message, ResultType resultType, String resultMessage)
	{
		logger.debug("Operation: {}, message: {}, resultType: {}, resultMessage: {}", new Object[]{type, message, resultType, resultMessage});

		try
		{
			if (!isLogged(type))
			{
				return null;
			}

			// build a save object
			SysLog record = buildRecord(type, message, resultType, resultMessage);
			// Persisted rather than merged because the record is new and already complete; the
			// built instance itself is returned.
			saveSysLogRecord(record);

			return record;
		}
		catch (Exception e)
		{
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();

			logger.warn("Cannot store syslog record", e);
			return null;
		}
	}

	/**
	 * Creates sys log record and sets the value immediately.
	 *
	 * @param type          operation type
	 * @param message       additional message
	 * @param resultType    operation result
	 * @param resultMessage operation additional message, trimmed to the maximal result length.
	 * @return the sys log record
	 */
	@Override
	public SysLog buildRecord(OperationType type, String message, ResultType resultType, String resultMessage)
	{
		// create a new log
		SysLog record = buildRecord(type, message);

		// set result immediately
		record.setResultType(resultType != null ? resultType : ResultType.SUCCESS);
		// The result message is cut to getResultMaxLength(), 500 by default, and a null resultType
		// has already become SUCCESS.
		record.setResultMessage(trimToLength(resultMessage, getResultMaxLength()));

		// end equals start, zero duration
		record.setEndTs(record.getStartTs());
		record.setDuration(0L);

		return record;
	}

	/**
	 * Gets info about user (acting user) who is responsible for the logged operation.
	 *
	 * @return user info
	 */
	abstract protected String getUserInfo();

	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public void storeResult(SysLog record, ResultType resultType, String resultMessage)
	{
		logger.debug("ResultType: {}, resultMessage: {}", resultType, resultMessage);

		// log is null, it was not requested
		if (record == null)
		{
			return;
		}

		try
		{
			// store operation result
			record.setEndTs(DateTimeUtil.now());
			// Duration in milliseconds, e.g. a start of 10:00:00.000 and an end of 10:00:02.500
			// give 2500; startTs was set when the record was built.
			record.setDuration(record.getEndTs().getTime() - record.getStartTs().getTime());
			record.setResultMessage(trimToLength(resultMessage, getResultMaxLength()));
			// Unlike buildRecord, a null resultType is stored here as null.
			record.setResultType(resultType);

			// persist result
			mergeSysLogRecord(record);
		}
		catch (Exception e)
		{
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();

			logger.warn("Cannot store syslog result", e);
		}
	}

	/**
	 * Trim string message to defined max.
	 *
	 * @param message   message content
	 * @param maxLength maximal string length
	 * @return trimmed string
	 */
	protected String trimToLength(String message, int maxLength)
	{
		// null value
		if (message == null)
		{
			return null;
		}

		// Counts chars, e.g. a 600-char message with a max of 500 keeps the first 500.
		if (message.length() > maxLength)
		{
			return message.substring(0, maxLength);
		}

		return message;
	}

	/**
	 * Gets the maximal message length.
	 *
	 * @return the maximal message length
	 */
	protected int getMessageMaxLength()
	{
		// Override to match the column size; both limits default to 500.
		return MAX_MESSAGE_LENGTH;
	}

	/**
	 * Gets the maximal result message length.
	 *
	 * @return the maximal result message length
	 */
	protected int getResultMaxLength()
	{
		return MAX_RESULT_LENGTH;
	}

	/**
	 * Creates a new instance of {@code SysLog}.
	 *
	 * @param type operation type
	 * @return the new instance of {@code SysLog}
	 */
	abstract protected SysLog initNewSysLogRecord(OperationType type);

	/**
	 * Stores {@code SysLog} to respository via merge.
	 *
	 * @param record sys log
	 * @return merged instance
	 */
	abstract protected SysLog mergeSysLogRecord(SysLog record);

	/**
	 * Stores {@code SysLog} to respository via persist.
	 *
	 * @param record sys log
	 */
	abstract protected void saveSysLogRecord(SysLog record);
}
