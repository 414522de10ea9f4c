package cz.mineza.jee.journal;

/**
 * Enum that holds types of all possible database operations.
 */
public enum DatabaseOperation
{

	/**
	 * Constant names are stored as-is in the one-character CHANGE_TYPE column, so they must stay
	 * single letters.
	 */
	I, // insert
	U, // update
	D  // delete
}
