/*
 * Tests BasicSystemLogService against stored TestSysLog rows. An opened record gets a start time,
 * a trimmed message and user info, and storeResult closes it with a duration. One-shot records are
 * either stored already closed or only built. Types that are not logged give null, and records
 * survive a rollback of the caller's transaction. The file also covers SystemLogFactory's single
 * initialisation and delegation, the logging aspect on annotated operations, and MDCUtil's context
 * keys.
 */
package cz.mineza.jee.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cz.mineza.dao.DLSearch;
import cz.mineza.jee.ContextTest;
import cz.mineza.jee.logging.record.ResultType;
import cz.mineza.jee.logging.record.SysLog;
import cz.mineza.jee.testapp.AnnotatedOperations;
import cz.mineza.jee.testapp.TestOperationType;
import cz.mineza.jee.testapp.TestSysLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.Restrictions;
import org.junit.Test;
import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;

public class SystemLogTest extends ContextTest {

	@Autowired
	private BasicSystemLogService service;

	@Autowired
	private AnnotatedOperations operations;

	/**
	 * Reads the record back by its key, so the asserts check what was stored rather than the
	 * returned object.
	 */
	private TestSysLog stored(SysLog record) {
		return dataService.findById(TestSysLog.class, record.getPrimaryKey());
	}

	@Test
	public void createdRecordIsClosedByStoreResult() {
		SysLog record = service.createRecord(TestOperationType.SUBJECT, StringUtils.repeat("m", 600));
		TestSysLog open = stored(record);
		assertNotNull(open.getStartTs());
		assertNull(open.getEndTs());
		// The 600-character message is stored cut to 500.
		assertEquals(500, open.getMessage().length());
		assertEquals("tester", open.getUserInfo());

		service.storeResult(record, ResultType.WARNING, StringUtils.repeat("r", 600));
		TestSysLog closed = stored(record);
		assertEquals(ResultType.WARNING, closed.getResultType());
		assertEquals(500, closed.getResultMessage().length());
		// Duration equals end minus start in milliseconds.
		assertEquals(closed.getEndTs().getTime() - closed.getStartTs().getTime(), (long) closed.getDuration());
	}

	@Test
	public void storeRecordStoresAClosedRecordAndBuildRecordStoresNothing() {
		TestSysLog closed = stored(service.storeRecord(TestOperationType.SUBJECT, "at once", null, "fine"));
		assertEquals(ResultType.SUCCESS, closed.getResultType());
		// A record stored in one call gets equal start and end times, so its duration is 0. A null
		// result type becomes SUCCESS.
		assertEquals(0L, (long) closed.getDuration());
		assertEquals(closed.getStartTs(), closed.getEndTs());

		SysLog built = service.buildRecord(TestOperationType.SUBJECT, "built", ResultType.FAILURE, "bad");
		assertNull(built.getPrimaryKey());
		assertEquals(ResultType.FAILURE, built.getResultType());
	}

	@Test
	public void typeThatIsNotLoggedGivesNoRecord() {
		assertNull(service.createRecord(TestOperationType.NOT_LOGGED, "x"));
		assertNull(service.storeRecord(TestOperationType.NOT_LOGGED, "x", ResultType.SUCCESS, "x"));
		// storeResult accepts the null record that NOT_LOGGED types produce without error.
		service.storeResult(null, ResultType.SUCCESS, "nothing to close");
	}

	@Test
	public void recordSurvivesTheCallersRollback() {
		SysLog record = transactionTemplate().execute(status -> {
			// The caller's transaction is marked rollback-only, yet the record is found
			// afterwards. createRecord therefore commits it outside that transaction.
			status.setRollbackOnly();
			return service.createRecord(TestOperationType.SUBJECT, "in a rolled back transaction");
		});
		assertNotNull(stored(record));
	}

	@Test
	public void factoryInitialisesOnceAndDelegates() {
		// The shared factory was already initialised with BATCH, so a second init returns false
		// and keeps BATCH. A fresh factory rejects a null service or a null type.
		assertFalse(SystemLogFactory.instance().init(service, TestOperationType.SUBJECT));
		assertSame(TestOperationType.BATCH, SystemLogFactory.instance().getOperationType());
		assertThrows(IllegalStateException.class, () -> new SystemLogFactory().init(null, TestOperationType.BATCH));
		assertThrows(IllegalStateException.class, () -> new SystemLogFactory().init(service, null));

		List<String> calls = new ArrayList<String>();
		// A JDK dynamic proxy records each call as the method name plus its arguments. It answers
		// true for boolean methods and null otherwise, which shows that the factory forwards every
		// call unchanged and in order.
		SystemLogService recording = (SystemLogService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SystemLogService.class }, (proxy, method, args) -> {
					calls.add(method.getName() + Arrays.asList(args));
					return method.getReturnType() == boolean.class ? true : null;
				});
		SystemLogFactory factory = new SystemLogFactory();
		assertTrue(factory.init(recording, TestOperationType.BATCH));
		assertTrue(factory.isLogged(TestOperationType.SUBJECT));
		factory.createRecord(TestOperationType.SUBJECT, "c");
		factory.storeResult(null, ResultType.LOCK, "s");
		factory.storeRecord(TestOperationType.SUBJECT, "r", ResultType.SUCCESS, "r");
		factory.buildRecord(TestOperationType.SUBJECT, "b", ResultType.WARNING, "b");
		factory.lastSuccess(TestOperationType.BATCH);
		assertEquals(Arrays.asList("isLogged[SUBJECT]", "createRecord[SUBJECT, c]", "storeResult[null, LOCK, s]",
				"storeRecord[SUBJECT, r, SUCCESS, r]", "buildRecord[SUBJECT, b, WARNING, b]", "lastSuccess[BATCH]"), calls);
	}

	private TestSysLog annotatedRecord(String message) {
		DLSearch<TestSysLog> search = new DLSearch<TestSysLog>();
		search.addFilterCriterion(Restrictions.eq("message", message));
		return dataService.findUnique(TestSysLog.class, search);
	}

	@Test
	public void aspectLogsTheAnnotatedCall() {
		assertEquals("done one", operations.run("one").getResultMessage());
		TestSysLog record = annotatedRecord("Annotated one");
		assertEquals(TestOperationType.ANNOTATED, record.getOperationType());
		assertEquals(ResultType.WARNING, record.getResultType());
		assertEquals("done one", record.getResultMessage());
	}

	@Test
	public void aspectLogsFailureWithTheRootCauseAndRethrows() {
		assertThrows(IllegalStateException.class, () -> operations.fail("two"));
		TestSysLog record = annotatedRecord("Failing two");
		assertEquals(ResultType.FAILURE, record.getResultType());
		assertEquals("root cause of two", record.getResultMessage());

		// blank fails before its body runs, as blankRan stays false.
		assertThrows(IllegalStateException.class, () -> operations.blank());
		assertFalse(operations.blankRan);
	}

	@Test
	public void mdcHoldsInitiatorProcessAndSubject() {
		MDCUtil.setInitiatorGUI();
		assertEquals("GUI", MDCUtil.getInitiator());
		MDCUtil.setInitiatorWS();
		assertEquals("WS", MDCUtil.getInitiator());
		MDCUtil.setInitiatorJOB("nightly");
		MDCUtil.setProcessId("p-1");
		TestSysLog subject = new TestSysLog();
		MDCUtil.setDo(subject);
		// For a subject without a key, the key entry stays unset while the name entry holds the
		// simple class name. Passing null clears both.
		assertNull(MDCUtil.getDoPk());
		assertEquals("TestSysLog", MDCUtil.getDoName());
		subject.setPrimaryKey(7L);
		MDCUtil.setDo(subject);
		assertEquals("7", MDCUtil.getDoPk());
		MDCUtil.setDo(null);
		assertNull(MDCUtil.getDoName());

		MDCUtil.setDo(subject);
		MDC.put("other", "x");
		// clearSubject removes the subject entries and unrelated MDC keys but keeps the initiator
		// and process id. The clear at the end empties the context so later tests on this thread
		// start without these keys.
		MDCUtil.clearSubject();
		assertEquals("nightly", MDCUtil.getInitiator());
		assertEquals("p-1", MDCUtil.getProcessId());
		assertNull(MDCUtil.getDoPk());
		assertNull(MDC.get("other"));
		MDCUtil.clear();
	}
}
