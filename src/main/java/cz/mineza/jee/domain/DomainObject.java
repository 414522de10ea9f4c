package cz.mineza.jee.domain;

import java.io.Serializable;

/**
 * <p>
 * Základní rozhraní doménového objektu
 * </p>
 * 
 */
public interface DomainObject<P extends Serializable> extends Serializable, Cloneable
{

	/**
	 * 
	 * @return Primární klíč pro jednoznačnou identifikaci objektu napříč databází
	 */
	P getPrimaryKey();

	/**
	 * Nastavení primárního klíče
	 *
	 * @param primaryKey prmární klíč
	 */
	public void setPrimaryKey( P primaryKey );


	/**
	 * Spolehlivé získání třídy persistentního objektu, ze kterého byl vytvořen proxy objekt
	 * @return persistentní objekt, ze kterého byl vytvořen proxy objekt
	 */
	@SuppressWarnings( "unchecked")
	Class<? extends DomainObject<P>> getPersistentClass();

	/**
	 * 
	 * @return kopie objektu
	 * @throws CloneNotSupportedException pokud objekt nepodporuje klonování
	 */
	DomainObject<P> clone() throws CloneNotSupportedException;
}
