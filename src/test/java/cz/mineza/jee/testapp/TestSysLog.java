/*
 * System log entity in DL_SYS_LOG whose operation type is narrowed to a TestOperationType.
 */
package cz.mineza.jee.testapp;

import cz.mineza.jee.logging.record.HibernateSysLog;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

/** The caller's system log entity. */
@Entity
@Table(name = "DL_SYS_LOG")
public class TestSysLog extends HibernateSysLog {
	private static final long serialVersionUID = 1L;

	private TestOperationType operationType;

	/**
	 * Stored as the constant's name in OPERATION_TYPE, so reordering the enum leaves stored rows
	 * valid.
	 */
	@Override
	@Enumerated(EnumType.STRING)
	@Column(name = "OPERATION_TYPE")
	public TestOperationType getOperationType() {
		return operationType;
	}

	public void setOperationType(TestOperationType operationType) {
		this.operationType = operationType;
	}
}
