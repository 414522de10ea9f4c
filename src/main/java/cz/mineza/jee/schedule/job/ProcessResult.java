/*
 * Result of a processing operation; the two-argument constructor passes the result type and
 * message to BasicSysLogOperationResult.
 */
package cz.mineza.jee.schedule.job;

import cz.mineza.jee.logging.record.BasicSysLogOperationResult;
import cz.mineza.jee.logging.record.ResultType;

/**
 * Jednoduchý výsledek operace
 */
public class ProcessResult extends BasicSysLogOperationResult {

	private static final long serialVersionUID = 1L;

	public ProcessResult() {
	}

	public ProcessResult(ResultType resultType, String resultMessage) {
		super(resultType, resultMessage);
	}
}
