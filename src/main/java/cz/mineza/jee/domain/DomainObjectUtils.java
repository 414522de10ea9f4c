package cz.mineza.jee.domain;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.hibernate.StaleObjectStateException;

/**
 * Podpůrná třída asociovaná s {@link DomainObject}

 */
public class DomainObjectUtils
{
	/**
	 * Extrahování primárních klíčů z kolekce
	 * @param <P> typ primárního klíče (String, Long)
	 * @param domainObjects seznam 
	 * @return seznam primárních klíčů
	 */
	public static <P extends Serializable> Collection<P> extractPKs(Collection<? extends DomainObject<P>> domainObjects)
	{
		// extrakce PK z kolekce objektů
		List<P> pks = new LinkedList<P>();
		// A null collection yields an empty list, never null. Objects without a key are skipped,
		// duplicate keys are kept, and iteration order is preserved.
		if(domainObjects != null)
		{
			for(DomainObject<P> domainObject : domainObjects)
			{
				if(domainObject.getPrimaryKey() != null)
					pks.add(domainObject.getPrimaryKey());
			}
		}

		return pks;
	}

	/**
	 * Metoda pro ověření verze oproti databázi.
	 * <p/>
	 *
	 * @param updatedObject
	 *            objekt obsahující stávající <code>version</code>
	 * @param databaseObject
	 *            objekt načtený z databáze
	 * @throws StaleObjectStateException
	 *             pokud verze jsou nekompatibilní
	 */
	public static <T extends VersionedDomainObject<?>> void checkVersion(T updatedObject, T databaseObject)
	{
		// Compares plain int values. For example, 3 against 4 in the database throws, and 4
		// against 4 passes.
		if(updatedObject.getVersion() != databaseObject.getVersion())
		{
			// getPersistentClass is used so that a proxy reports the entity class and not the
			// generated proxy class.
			throw new StaleObjectStateException(updatedObject.getPersistentClass().toString(), updatedObject.getPrimaryKey());
		}
	}
	
	/**
	 * 
	 * @param domainObjects kolekce s DomainOjekty
	 * @param primaryKey hledaný primární klíč
	 * @return objekt pokud je nalezen nebo null
	 */
	public static <T extends DomainObject<P>, P extends Serializable> T findByPK(Collection<T> domainObjects , P primaryKey)
	{
		// A null collection or a null key returns null without scanning.
		if(domainObjects == null || primaryKey == null)
			return null;
		
		for(T domainObject : domainObjects)
		{
			// equals is called on the searched key, so elements whose key is null cannot throw
			// here. The first match in iteration order wins.
			if(primaryKey.equals(domainObject.getPrimaryKey()))
				return domainObject;
		}

		return null;
	}
}
