/*
 * Persistent queue subject in DL_QUEUE_ITEM whose Long key lives in the inherited primary key and
 * is mapped through the queueItemId property; the payload decides what QueueJob does, and the
 * embedded ActionAttempt keeps the scheduler's attempt data in the same row.
 */
package cz.mineza.jee.testapp;

import cz.mineza.jee.domain.hibernate.HibernateAuditDomainObject;
import cz.mineza.jee.schedule.subject.ActionAttempt;
import cz.mineza.jee.schedule.subject.ScheduledJobSubject;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/** The caller's queue subject; its payload names what QueueJob does with it. */
@Entity
@Table(name = "DL_QUEUE_ITEM")
public class QueueItem extends HibernateAuditDomainObject<Long> implements ScheduledJobSubject<Long> {
	private static final long serialVersionUID = 1L;

	private String payload;

	private ActionAttempt actionAttempt;

	@Id
	public Long getQueueItemId() {
		return getPrimaryKey();
	}

	public void setQueueItemId(Long queueItemId) {
		setPrimaryKey(queueItemId);
	}

	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	/**
	 * Embedded, so the attempt's fields become columns of this table rather than a separate
	 * entity.
	 */
	@Override
	@Embedded
	public ActionAttempt getActionAttempt() {
		return actionAttempt;
	}

	@Override
	public void setActionAttempt(ActionAttempt actionAttempt) {
		this.actionAttempt = actionAttempt;
	}
}
