package cz.mineza.jee.archive;

import cz.mineza.jee.domain.DomainObject;

import java.io.Serializable;

/**
 * Entity which could be archived should implement this interface and its own {@link Archived} entity which should implement {@link Archived}.
 *
 * @param <P>
 *            Primary key atribut type
 */
public interface Archivable<P extends Serializable> extends DomainObject<P> {
	/**
	 * Factory method which returns a new instance of {@link Archived} representing this class.
	 *
	 * @return factory instance of {@link Archived}
	 */
	public Archived<P> getEmptyArchive();
}
