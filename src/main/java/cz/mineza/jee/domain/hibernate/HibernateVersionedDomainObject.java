package cz.mineza.jee.domain.hibernate;

import cz.mineza.jee.domain.VersionedDomainObject;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Version;

/**
 * <p>Model obsahující číslo verze záznamu pro optimistické zamykání.</p>
 */
@MappedSuperclass
public abstract class HibernateVersionedDomainObject<P extends Serializable> extends HibernateDomainObject<P> implements VersionedDomainObject<P>
{
	private static final long serialVersionUID = 1L;

	/**
	 * Číslo verze pro optimistické zámky.
	 */
	private int version;


	/**
	 * Zde je dostupné číslo verze objektu pro optimistické zámky.
	 * @return číslo verze objekt
	 */
	@Override
	@Version
	@Column( name = "VERSION", nullable = false )
	public int getVersion()
	{
		// Hibernate increments this on each update and compares it for optimistic locking. 0 marks
		// a row not yet inserted.
		return version;
	}


	/**
	 * Zde se nastaví číslo verze objektu.
	 * @param version číslo verze
	 */
	@Override
	public void setVersion( int version )
	{
		this.version = version;
	}
}
