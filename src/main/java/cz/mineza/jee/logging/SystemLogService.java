package cz.mineza.jee.logging;

import cz.mineza.jee.logging.record.OperationType;
import cz.mineza.jee.logging.record.ResultType;
import cz.mineza.jee.logging.record.SysLog;

/**
 * Service interface for system logging.
 */
public interface SystemLogService
{
	/**
	 * {@code true} if log is enabled for given {@code OperationType}.
	 *
	 * @param type operation type
	 * @return {@code true} if log is enabled for given {@code OperationType}
	 */
	boolean isLogged(OperationType type);

	/**
	 * Creates a new log record with given {@code OperationType} and custom message.
	 *
	 * @param type    operation type
	 * @param message custom message
	 * @return new log record
	 */
	SysLog createRecord(OperationType type, String message);

	/**
	 * Stores OperationResult to log.
	 *
	 * @param record        {@link SysLog} original record
	 * @param resultType    operation result
	 * @param resultMessage custom result message
	 */
	void storeResult(SysLog record, ResultType resultType, String resultMessage);

	/**
	 * Creates a new <b>closed</b> sys log with given {@code OperationType}, custom message and result; it stores data immediately.
	 *
	 * @param type          operation type
	 * @param message       custom message
	 * @param resultType    operation result
	 * @param resultMessage custom result message
	 * @return new log record
	 */
	SysLog storeRecord(OperationType type, String message, ResultType resultType, String resultMessage);

	/**
	 * Builds sys log record instance without persisting it.
	 *
	 * @param type          operation type
	 * @param message       additional message
	 * @param resultType    operation result
	 * @param resultMessage operation additional message
	 * @return {@link SysLog} for further processing.
	 */
	SysLog buildRecord(OperationType type, String message, ResultType resultType, String resultMessage);

	/**
	 * Returns last successfully completed {@link SysLog} of the requested {@link OperationType}.
	 *
	 * @param type {@link OperationType} of searched system log
	 * @return found succeeded system log or null
	 */
	SysLog lastSuccess(OperationType type);
}
