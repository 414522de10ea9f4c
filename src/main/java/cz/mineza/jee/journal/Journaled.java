package cz.mineza.jee.journal;

import cz.mineza.jee.domain.DomainObject;

import java.io.Serializable;

/**
 * Interface for all persistent classes that can be journaled (there can be more than one journal for one journaled class entity).
 * Each class need to define a journal identification {@link DomainObject}.
 */
public interface Journaled<P extends Serializable> extends DomainObject<P>
{

	/**
	 * Name of the primary key property in journal table.
	 *
	 * @return Property name
	 */
	public abstract String getPKPropName();
}
