/*
 * Holds the result type and message of a logged operation's outcome. Both are set only through the
 * constructor, and the no-argument constructor leaves them null with no setters to fill them
 * later.
 */
package cz.mineza.jee.logging.record;

/**
 * Plain {@link SysLogOperationResult} holding the result type and its message.
 */
public class BasicSysLogOperationResult implements SysLogOperationResult
{
	private static final long serialVersionUID = 1L;

	private ResultType resultType;

	private String resultMessage;

	public BasicSysLogOperationResult()
	{
	}

	public BasicSysLogOperationResult(ResultType resultType, String resultMessage)
	{
		this.resultType = resultType;
		this.resultMessage = resultMessage;
	}

	@Override
	public ResultType getResultType()
	{
		return resultType;
	}

	@Override
	public String getResultMessage()
	{
		return resultMessage;
	}
}
