/*
 * Test-application log service built from overridden hooks of BasicSystemLogServiceBean. New
 * records are TestSysLog instances, the user info is always "tester", and storing or merging goes
 * through the injected TestSysLogDAO.
 */
package cz.mineza.jee.testapp;

import cz.mineza.dao.DLSearch;
import cz.mineza.dao.DLSort;
import cz.mineza.dao.DLSortType;
import cz.mineza.jee.logging.BasicSystemLogServiceBean;
import cz.mineza.jee.logging.record.OperationType;
import cz.mineza.jee.logging.record.ResultType;
import cz.mineza.jee.logging.record.SysLog;
import cz.mineza.stereotype.Autowired;
import cz.mineza.stereotype.Service;

import java.util.List;

import org.hibernate.criterion.Restrictions;

/** The caller's system log service: everything but NOT_LOGGED is stored in DL_SYS_LOG. */
@Service
public class TestSystemLogService extends BasicSystemLogServiceBean {

	@Autowired
	private TestSysLogDAO dao;

	@Override
	public boolean isLogged(OperationType type) {
		// Compares by identity, so every other OperationType value, including values from other
		// enums, counts as logged.
		return type != TestOperationType.NOT_LOGGED;
	}

	@Override
	protected String getUserInfo() {
		return "tester";
	}

	@Override
	protected SysLog initNewSysLogRecord(OperationType type) {
		TestSysLog record = new TestSysLog();
		// Throws ClassCastException when the type is not a TestOperationType.
		record.setOperationType((TestOperationType) type);
		return record;
	}

	@Override
	protected SysLog mergeSysLogRecord(SysLog record) {
		// Returns the merged copy, which is not the record that was passed in.
		return dao.merge((TestSysLog) record);
	}

	@Override
	protected void saveSysLogRecord(SysLog record) {
		dao.makePersistent((TestSysLog) record);
	}

	@Override
	public SysLog lastSuccess(OperationType type) {
		DLSearch<TestSysLog> search = new DLSearch<TestSysLog>();
		search.addFilterCriterion(Restrictions.eq("operationType", type));
		search.addFilterCriterion(Restrictions.eq("resultType", ResultType.SUCCESS));
		// Sorting ascending puts the highest id last, so with ids 3, 7 and 12 found the method
		// returns 12, and with none found it returns null.
		search.addSort(DLSort.byColumn("sysLogRecordId", DLSortType.ASCENDING));
		List<SysLog> found = dao.search(search);
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}
}
