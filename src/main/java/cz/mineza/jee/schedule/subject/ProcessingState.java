/*
 * Queue item states set by ActionAttempt: WAIT pending, OK done, ERR failed.
 */
package cz.mineza.jee.schedule.subject;

public enum ProcessingState {
	WAIT,
	OK,
	ERR;
}
