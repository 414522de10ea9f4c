package cz.mineza.jee.archive;

import cz.mineza.jee.domain.DomainObject;

import java.io.Serializable;
import java.util.Date;

/**
 * Entity which could be archive should also implement its own {@link Archived} entity which should implement this interface.
 *
 * @param <P>
 *            Primary key atribut type
 */
public interface Archived<P extends Serializable> extends DomainObject<P> {
	/**
	 * Return date of entity archivation.
	 *
	 * @return date of entity archivation
	 */
	public Date getDateArchived();

	/**
	 * Sets date of entity archivation.
	 *
	 * @param dateArchived
	 *            date of entity archivation
	 */
	public void setDateArchived(Date dateArchived);
}
