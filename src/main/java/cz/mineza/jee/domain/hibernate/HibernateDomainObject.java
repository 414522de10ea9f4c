/*
 * Base mapped entity holding a primary key, with equality, hashing and text built on that key and
 * on the real entity class behind any Hibernate proxy. getPersistentClass unwraps proxies, so
 * equals and toString treat a proxy and its loaded entity as the same class.
 */
package cz.mineza.jee.domain.hibernate;

import cz.mineza.jee.domain.DomainObject;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.proxy.HibernateProxy;

/**
 * Základní definice datového modelu pro framework pro databázi
 * 
 */
@MappedSuperclass
public abstract class HibernateDomainObject<P extends Serializable> implements DomainObject<P>
{
	private static final long serialVersionUID = 1L;

	/**
	 * Primární klíč pro jednoznačnou identifikaci objektu napříč databází
	 */
	private P primaryKey;


	/**
	 * Vrací primární klíč pro jednoznačnou identifikaci objektu napříč databází
	 */
	@Override
	@Transient
	public P getPrimaryKey()
	{
		return primaryKey;
	}


	/**
	 * Nastavení primárního klíče (pole {@code primaryKey}).
	 *
	 * @param primaryKey Nově nastavovaný primární klíč
	 */
	@Override
	public void setPrimaryKey( P primaryKey )
	{
		this.primaryKey = primaryKey;
	}


	@Override
	@Transient
	@SuppressWarnings( "unchecked")
	public Class<? extends DomainObject<P>> getPersistentClass()
	{
		if ( this instanceof HibernateProxy )
		{
			// A proxy is a generated subclass, so getClass would not match the entity class; the
			// lazy initializer reports the mapped class instead.
			return (Class<? extends DomainObject<P>>) ( (HibernateProxy) this ).getHibernateLazyInitializer().getPersistentClass();
		}

		return (Class<? extends DomainObject<P>>) getClass();
	}


	@Override
	@SuppressWarnings( "unchecked")
	public HibernateDomainObject<P> clone() throws CloneNotSupportedException
	{
		// Object.clone makes a shallow copy, so the clone shares referenced objects and keeps the
		// same primary key.
		return (HibernateDomainObject<P>) super.clone();
	}


	/**
	 * {@inheritDoc}
	 *
	 * Rovnost dle pole {@code primaryKey}.
	 */
	@Override
	public boolean equals( Object other )
	{
		if ( other == null )
		{
			return false;
		}

		if ( this == other )
		{
			return true;
		}

		if ( !( other instanceof DomainObject<?> ) )
		{
			return false;
		}

		DomainObject<?> otherObject = (DomainObject<?>) other;
		if ( !getPersistentClass().equals( otherObject.getPersistentClass() ) )
		{
			return false;
		}

		// An object without a key never equals another instance, so two unsaved entities of one
		// class stay distinct.
		if ( primaryKey == null || otherObject.getPrimaryKey() == null )
		{
			return false;
		}

		if ( primaryKey == otherObject.getPrimaryKey() )
		{
			return true;
		}

		return primaryKey.equals( otherObject.getPrimaryKey() );
	}


	@Override
	public int hashCode()
	{
		// Without a key the identity hash is used, so the value changes once a key is set.
		return primaryKey == null ? super.hashCode() : primaryKey.hashCode();
	}


	@Override
	public String toString()
	{
		return String.format( "%s [pk: %s]", getPersistentClass().getSimpleName(), primaryKey );
	}
}
