package cz.mineza.jee.init;

import cz.mineza.exception.Problem;

/**
 * Problems declaring, what went bad while application initialization
 */
public enum InitializerProblem implements Problem
{

	/**
	 * <i>Description:</i> Thrown on general initialization fail.
	 * <br><i>Solution:</i> The problem may be caused by some other exceptions. See the stacktrace.
	 */
	INIT_FAILED;

	/**
	 * Stack traces are suppressed for every constant of this enum, including INIT_FAILED.
	 */
	@Override
	public boolean isStackTraceMuted()
	{
		return true;
	}
}
