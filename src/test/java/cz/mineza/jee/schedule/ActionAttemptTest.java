/*
 * Tests ActionAttempt's states. Errors reschedule the attempt in WAIT until the limit is reached
 * and then end it in ERR. Reset and success change the state and the count, finish ends the
 * attempt whatever the limit, and validation reports negative counts.
 */
package cz.mineza.jee.schedule;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cz.mineza.jee.schedule.subject.ActionAttempt;
import cz.mineza.jee.schedule.subject.ActionAttemptProblem;
import cz.mineza.jee.schedule.subject.ProcessingState;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;

public class ActionAttemptTest {

	@Test
	public void errorsRescheduleUntilTheLimitThenEndInErr() {
		ActionAttempt attempt = new ActionAttempt(2);
		// With a limit of 2, the first error returns false and stays in WAIT with the next try
		// about 60 seconds away. The second error reaches the limit, returns true and sets ERR.
		assertFalse(attempt.error("failed", "first", 60));
		assertEquals(ProcessingState.WAIT, attempt.getProcessingState());
		assertTrue(attempt.getNextAttemptAllowedAfterTs().getTime() > System.currentTimeMillis() + 50_000);
		assertTrue(attempt.error("failed", StringUtils.repeat("x", 300), 60));
		assertEquals(ProcessingState.ERR, attempt.getProcessingState());
		// The short description cuts the 300-character text to 100.
		assertEquals(100, attempt.getLastAttemptResultDescShort().length());

		attempt.reset();
		assertEquals(ProcessingState.WAIT, attempt.getProcessingState());
		assertEquals(0, (int) attempt.getAttemptCount());
		assertNull(attempt.getLastAttemptResult());
		attempt.success();
		assertEquals(ProcessingState.OK, attempt.getProcessingState());
		assertEquals(1, (int) attempt.getAttemptCount());
	}

	@Test
	public void finishEndsWhateverTheLimitAndValidationFindsNegativeCounts() {
		ActionAttempt attempt = new ActionAttempt(5);
		// The boolean picks ERR when true and OK when false.
		attempt.finish("stopped", "by hand", true);
		assertEquals(ProcessingState.ERR, attempt.getProcessingState());
		attempt.finish("done", null, false);
		assertEquals(ProcessingState.OK, attempt.getProcessingState());
		assertTrue(attempt.validation().isEmpty());

		attempt.setAttemptCount(-1);
		attempt.setAttemptMaxCount(-1);
		assertEquals(asList(ActionAttemptProblem.NEGATIVE_ATTEMPT_COUNT, ActionAttemptProblem.NEGATIVE_ATTEMPT_MAX_COUNT), attempt.validation());
	}
}
