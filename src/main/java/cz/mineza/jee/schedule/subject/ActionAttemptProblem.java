package cz.mineza.jee.schedule.subject;

import cz.mineza.exception.Problem;

public enum ActionAttemptProblem implements Problem {

	/** Kolikrát již došlo k zahájení zpracování této položky (záporné číslo) */
	NEGATIVE_ATTEMPT_COUNT,

	/** Povolený limit zahájení zpracování této položky (záporné číslo) */
	NEGATIVE_ATTEMPT_MAX_COUNT;

	/**
	 * All problems of this kind are reported without a stack trace.
	 */
	@Override
	public boolean isStackTraceMuted() {
		return true;
	}

}
