/*
 * Gives tests three annotated methods for the system log aspect: run returns a WARNING result
 * naming its argument, fail throws an exception wrapping a root cause, and blank has a blank
 * operation type and returns null.
 */
package cz.mineza.jee.testapp;

import cz.mineza.jee.logging.aspect.SysLogOperation;
import cz.mineza.jee.logging.record.BasicSysLogOperationResult;
import cz.mineza.jee.logging.record.ResultType;
import cz.mineza.jee.logging.record.SysLogOperationResult;

import org.springframework.stereotype.Component;

/** The caller's operations logged by the system log aspect. */
@Component
public class AnnotatedOperations {

	/**
	 * Set only when blank's body runs, so a test can tell whether the aspect let the call through.
	 */
	public boolean blankRan;

	@SysLogOperation(operationType = "ANNOTATED", message = "Annotated {0}")
	public SysLogOperationResult run(String argument) {
		return new BasicSysLogOperationResult(ResultType.WARNING, "done " + argument);
	}

	@SysLogOperation(operationType = "ANNOTATED", message = "Failing {0}")
	public SysLogOperationResult fail(String argument) {
		throw new IllegalStateException("wrapper", new IllegalArgumentException("root cause of " + argument));
	}

	@SysLogOperation(operationType = " ")
	public SysLogOperationResult blank() {
		blankRan = true;
		return null;
	}
}
