package cz.mineza.jee.logging.record;

import java.io.Serializable;

/**
 * Result of an operation splits result type enum and its log message.
 *
 */
public interface SysLogOperationResult extends Serializable
{
	/**
	 * Returns result type.
	 *
	 * @return result type
	 */
	public ResultType getResultType();

	/**
	 * Returns result message, usually an error messag.
	 *
	 * @return result message
	 */
	public String getResultMessage();
}
