/*
 * Archive row in DL_QUEUE_ITEM_ARCH for queue items, holding the payload and the archive date,
 * with its Long key kept in the inherited primary key.
 */
package cz.mineza.jee.testapp;

import cz.mineza.jee.archive.Archived;
import cz.mineza.jee.domain.hibernate.HibernateAuditDomainObject;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "DL_QUEUE_ITEM_ARCH")
public class ArchivedQueueItem extends HibernateAuditDomainObject<Long> implements Archived<Long> {
	private static final long serialVersionUID = 1L;

	private String payload;

	private Date dateArchived;

	@Id
	public Long getArchivedQueueItemId() {
		return getPrimaryKey();
	}

	public void setArchivedQueueItemId(Long archivedQueueItemId) {
		setPrimaryKey(archivedQueueItemId);
	}

	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	@Override
	public Date getDateArchived() {
		return dateArchived;
	}

	@Override
	public void setDateArchived(Date dateArchived) {
		this.dateArchived = dateArchived;
	}
}
