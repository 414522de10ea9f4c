package cz.mineza.jee.testapp;

import cz.mineza.jee.logging.record.OperationType;

/** The caller's operation types; NOT_LOGGED is one that the caller's log service does not log. */
public enum TestOperationType implements OperationType {
	BATCH, SUBJECT, ANNOTATED, NOT_LOGGED;

	@Override
	public OperationType getValueOf(String name) {
		return valueOf(name);
	}
}
