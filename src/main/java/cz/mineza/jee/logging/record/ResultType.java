package cz.mineza.jee.logging.record;

/**
 * Result type.
 *
 */
public enum ResultType
{
	/**
	 * Successful completion.
	 */
	SUCCESS,
	/**
	 * Locking problem.
	 */
	LOCK,
	/**
	 * Some problem, not a critical.
	 */
	WARNING,
	/**
	 * Some critical problem.
	 */
	FAILURE,
}
