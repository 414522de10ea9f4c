package cz.mineza.jee.domain.hibernate;

import cz.mineza.jee.domain.AuditDomainObject;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.validator.constraints.Length;

/**
 * Hibernate model popisující objekt, obsahující standardní sledovací
 * údaje typu autor vytvoření, datum vytvoření, editor, datum editace.
 *
 */
@MappedSuperclass
public abstract class HibernateAuditDomainObject<P extends Serializable> extends HibernateVersionedDomainObject<P> implements AuditDomainObject<P>
{
	private static final long serialVersionUID = 1L;


	/**
	 * Pole sledující časové razítko vytvoření objektu jako takového.
	 */
	private Date createdTs;


	/**
	 * Uživatelské jméno uživatele, který vytvořil objekt.
	 */
	private String createdUserInfo;


	/**
	 * Organizace, která vytvořila objekt.
	 */
	private String createdInitiator;


	/**
	 * Datum posledního uložení objektu (změna údajů, změna verze atp.).
	 */
	private Date lastModifiedTs;


	/**
	 * Uživatelské jméno uživatele, který poslední změnil objekt (uložit změny).
	 */
	private String lastModifiedUserInfo;


	/**
	 * Datum poslední změny uložené specifickou akcí (zadáním uživatele).
	 */
	private Date lastModifiedByUserTs;


	/**
	 * Poslední organizace, která změnila objekt (uložit změny).
	 */
	private String lastModifiedInitiator;


	/**
	 * Zde je dostupné datum vložení objektu jako takového.
	 *
	 * @return datum vytvoření objektu
	 */
	@Override
	@Temporal( TemporalType.TIMESTAMP )
	@Column( name = "CREATED_TS", updatable = false )
	public Date getCreatedTs()
	{
		// Mapped with updatable = false, so changes made after the insert are not written.
		return createdTs;
	}


	/**
	 * Pro nový objekt nastavuje datum vytvoření objektu (datum uložení do DB).
	 *
	 * @param createdTs datum vložení objektu
	 */
	@Override
	public void setCreatedTs( Date createdTs )
	{
		this.createdTs = createdTs;
	}


	/**
	 * Zde je dostupné uživatelské jméno uživatele, který uložil objekt z UI.
	 *
	 * @return uživatelské jméno uživatele, který vytvořil objekt
	 */
	@Override
	@Length( max = 100 )
	@Column( name = "CREATED_USER_INFO", updatable = false )
	public String getCreatedUserInfo()
	{
		// The @Length limits of 100 on the user and initiator columns are what trimToProperty
		// reads to shorten values.
		return createdUserInfo;
	}


	/**
	 * Zde je zadáno uživatelské jméno uživatele, který objekt uložil.
	 *
	 * @param createdUserInfo uživatelské jméno uživatele, který vytvořil objekt
	 */
	@Override
	public void setCreatedUserInfo( String createdUserInfo )
	{
		this.createdUserInfo = createdUserInfo;
	}


	/**
	 * Zde je dostupná organizace, která objekt vytvořila.
	 *
	 * @return organizace, která vytvořila objekt
	 */
	@Override
	@Length( max = 100 )
	@Column( name = "CREATED_INITIATOR", updatable = false )
	public String getCreatedInitiator()
	{
		return createdInitiator;
	}


	/**
	 * Zde je nastavována organizace, která aktuální objekt vytvořila.
	 *
	 * @param createdInitiator organizace, která vytvořila objekt
	 */
	@Override
	public void setCreatedInitiator( String createdInitiator )
	{
		this.createdInitiator = createdInitiator;
	}


	/**
	 * Zde je dostupné datum poslední editace objektu.
	 *
	 * @return datum poslední změny objektu
	 */
	@Override
	@Temporal( TemporalType.TIMESTAMP )
	@Column( name = "LAST_MODIFIED_TS" )
	public Date getLastModifiedTs()
	{
		// This column is updatable, unlike the created columns.
		return lastModifiedTs;
	}


	/**
	 * Zde dojde k nastavení posledního datumu změny objektu.
	 *
	 * @param lastModifiedTs datum poslední změny objektu
	 */
	@Override
	public void setLastModifiedTs( Date lastModifiedTs )
	{
		this.lastModifiedTs = lastModifiedTs;
	}


	/**
	 * Zde je dostupné uživatelské jméno uživatele, který naposledy objekt uložil.
	 *
	 * @return uživatelské jméno uživatele, který naposledy modifikoval objekt
	 */
	@Override
	@Length( max = 100 )
	@Column( name = "LAST_MODIF_USER_INFO" )
	public String getLastModifiedUserInfo()
	{
		return lastModifiedUserInfo;
	}


	/**
	 * Zde lze nastavit uživatelské jméno posledního uložení objektu.
	 *
	 * @param lastModifiedUserInfo uživatelské jméno uživatele, který naposletdy upravoval objekt
	 */
	@Override
	public void setLastModifiedUserInfo( String lastModifiedUserInfo )
	{
		this.lastModifiedUserInfo = lastModifiedUserInfo;
	}


	/**
	 * Zde je dostupné datum poslední změny daná specifickou akcí.
	 *
	 * @return datum poslední modifikace objektu
	 */
	@Override
	@Temporal( TemporalType.TIMESTAMP )
	@Column( name = "LAST_MODIF_USER_TS" )
	public Date getLastModifiedByUserTs()
	{
		return lastModifiedByUserTs;
	}


	/**
	 * Zde je dostupná organizace, která objekt naposledy změnila
	 
	 * @return organizace, která poslední změnila objekt
	 */
	@Override
	@Length( max = 100 )
	@Column( name = "LAST_MODIF_INITIATOR" )
	public String getLastModifiedInitiator()
	{
		return lastModifiedInitiator;
	}


	/**
	 * Zde lze nastavit poslední organizaci, která upravovala objekt.
	 *
	 * @param lastModifiedInitiator organizace, která aktuálně objekt změnila
	 */
	@Override
	public void setLastModifiedInitiator( String lastModifiedInitiator )
	{
		this.lastModifiedInitiator = lastModifiedInitiator;
	}


	/**
	 * Zde je nastavováno datm poslední aktualizace objektu utvářející model.
	 *
	 * @param lastModifiedByUserTs aktuální datum modifikace.
	 */
	@Override
	public void setLastModifiedByUserTs( Date lastModifiedByUserTs )
	{
		this.lastModifiedByUserTs = lastModifiedByUserTs;
	}


	/**
	 * Vrací čas posledního upravení datového objektu bez toho, aby musela aplikace
	 * kontrolovat oba časy zároveň. Jedná se o nejpozdější datum, které se vrátí.
	 * Pro to, aby se poznalo které datum bylo vráceno je třeba přímo pracovat
	 * s potřebným getterem.
	 *
	 * @return Nejaktuálnější datum.
	 */
	@Transient
	public Date getLastModifiedInfo()
	{
		// A null timestamp counts as absent; null is returned only when both are null.
		if ( getLastModifiedTs() == null && getLastModifiedByUserTs() == null )
		{
			return null;
		}
		else if ( getLastModifiedTs() == null )
		{
			return getLastModifiedByUserTs();
		}
		else if ( getLastModifiedByUserTs() == null )
		{
			return getLastModifiedTs();
		}
		else
		{
			// after is strict, so on equal times the user timestamp is returned. For example,
			// 10:00 and 10:05 give 10:05.
			return getLastModifiedTs().after( getLastModifiedByUserTs() ) ? getLastModifiedTs() : getLastModifiedByUserTs();
		}
	}
}
