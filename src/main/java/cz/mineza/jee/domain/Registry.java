package cz.mineza.jee.domain;

/**
 * <p>Toto rozhraní popisuje statická data, které se nemění</p>
 * 
 */
public interface Registry
{
	/**
	 * In HibernateRegistry the code is the primary key itself.
	 */
	public String getCode();
	
	public String getDescription();
}
