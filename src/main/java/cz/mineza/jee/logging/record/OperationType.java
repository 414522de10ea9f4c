package cz.mineza.jee.logging.record;

/**
 * Interface responsible for syslog operation types.
 *
 */
public interface OperationType
{
	/**
	 * Search method specifying operation type.
	 */
	OperationType getValueOf(String name);
}
