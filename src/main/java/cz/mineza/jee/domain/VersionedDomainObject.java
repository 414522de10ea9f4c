package cz.mineza.jee.domain;

import java.io.Serializable;

/**
 * <p>Verzovaný objekt je spravovaný pomocí čísla verze. Dané číslo je 0 pro vložení do DB, 
 * pro editaci je to předchozí číslo verze.</p>
 * 
 */
public interface VersionedDomainObject<P extends Serializable> extends DomainObject<P>
{

	/**
	 * Číslo verze
	 */
	public int getVersion();

	/**
	 * Nastavení čísla verze
	 * @param version číslo verze
	 */
	public void setVersion( int version );

}
