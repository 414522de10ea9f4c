/*
 * Mapped base for code lists whose String primary key is the item's code, paired with a
 * description for display.
 */
package cz.mineza.jee.domain.hibernate;

import cz.mineza.jee.domain.Registry;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.validator.constraints.Length;

/**
 * <p>
 * BO obsahující statické číselníkové údaje. Kód určuje položku, popis slouží k zobrazení na obrazovce
 * </p>
 * 
 */
@MappedSuperclass
public class HibernateRegistry extends HibernateDomainObject<String> implements Registry
{
	private static final long serialVersionUID = 1L;
	private String description;


	@Override
	@Id
	@Column( name = "CODE", nullable = false, updatable = false, insertable = false )
	@Length( max = 255 )
	public String getCode()
	{
		// The code is stored as the inherited primary key, whose own getter is @Transient, so the
		// CODE column is mapped through this getter.
		return getPrimaryKey();
	}


	public void setCode( String code )
	{
		setPrimaryKey( code );
	}


	@Override
	@Column( name = "DESCRIPTION" )
	@Length( max = 255 )
	public String getDescription()
	{
		return description;
	}


	public void setDescription( String description )
	{
		this.description = description;
	}

}
