/*
 * Stands in for a GenericDAO by handing back results loaded beforehand and recording what is saved
 * or deleted, with no database behind it. Key lookups read a map filled by addFindByIdResult.
 * findAll, findByExample and search draw from one shared FIFO queue of lists, while
 * searchAndCount, count, updateHQL and isNew each have their own queue, so results must be queued
 * in the order the code under test calls them. Each polled entry is consumed, and an empty queue
 * yields null.
 */
package cz.mineza.jee.domain;

import cz.mineza.dao.DLResponse;
import cz.mineza.dao.DLSearch;
import cz.mineza.dao.GenericDAO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import javax.persistence.EntityManager;

import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementace třídy {@link GenericDAO} na
 * kterou se dá setupnout návratové hodnoty pro jednotlivé metody.
 * 
 * 
 */
public class MockDAO<P extends Serializable, T extends DomainObject<P>>  implements GenericDAO<T, P>
{
	private static final Logger logger = LoggerFactory.getLogger( MockDAO.class );
	/**
	 * Keyed by each object's primary key; adding a second object with the same key replaces the
	 * first.
	 */
	protected Map<Serializable, T> findByIdResults = new HashMap<Serializable, T>();
	protected Queue<List<T>> searchResults = new LinkedList<List<T>>();
	protected Queue<DLResponse<T>> searchAndCountResults = new LinkedList<DLResponse<T>>();
	protected Queue<Integer> countResults = new LinkedList<Integer>();
	protected Queue<Integer> modifiedCountResults = new LinkedList<Integer>();
	protected Queue<Boolean> isNewResults = new LinkedList<Boolean>();
	/**
	 * Kept in call order and handed out as the live list, so callers also see later additions.
	 */
	protected List<T> storedObjects = new ArrayList<T>();
	protected List<T> deletedObjects = new ArrayList<T>();


	public void addFindByIdResult( T object )
	{
		findByIdResults.put( object.getPrimaryKey(), object );
	}


	public void addSearchResult( List<T> page )
	{
		searchResults.add( page );
	}


	public void addSearchAndCountResult( DLResponse<T> page )
	{
		searchAndCountResults.add( page );
	}


	public void addCountResult( Integer count )
	{
		countResults.add( count );
	}


	public void addModifiedCountResult( Integer count )
	{
		modifiedCountResults.add( count );
	}


	/**
	 * This Boolean overload feeds the isNew queue, while the Integer overload feeds updateHQL;
	 * Java picks one by the argument's type.
	 */
	public void addModifiedCountResult( Boolean isNew )
	{
		isNewResults.add( isNew );
	}


	public List<T> getStoredObjects()
	{
		return storedObjects;
	}


	public List<T> getDeletedObjects()
	{
		return deletedObjects;
	}


	@Override
	public T findById( P primaryKey, boolean lock )
	{
		return findById( primaryKey );
	}


	@Override
	public T findById( P primaryKey, int timeout )
	{
		return findById( primaryKey );
	}


	@Override
	public T findById( P primaryKey )
	{
		// An empty map and a missing key both log and throw RuntimeException, so a key that was
		// never loaded fails at once instead of returning null.
		if ( findByIdResults.isEmpty() )
		{
			logger.error( "Empty result map when pk {} required", primaryKey );
			throw new RuntimeException( "Empty result map when pk " + primaryKey + " required" );
		}

		if ( !findByIdResults.containsKey( primaryKey ) )
		{
			logger.error( "Object identified by pk {} is not in result map", primaryKey );
			throw new RuntimeException( "Object identified by pk " + primaryKey + " is not in result map" );
		}

		return findByIdResults.get( primaryKey );
	}


	@Override
	public T get( P primaryKey )
	{
		return findById( primaryKey );
	}


	@Override
	public T get( P primaryKey, String... fetchFields )
	{
		return findById( primaryKey );
	}


	@Override
	public T get( T prototype )
	{
		return prototype;
	}


	@Override
	public T get( T prototype, String... fetchFields )
	{
		return prototype;
	}


	@Override
	public List<T> findAll()
	{
		// Shares its queue with findByExample and search, so each call takes the next queued list:
		// two addSearchResult calls feed findAll and then search, in that order.
		return searchResults.poll();
	}


	@Override
	public List<T> findByExample( T exampleInstance )
	{
		return searchResults.poll();
	}


	@Override
	public List<T> findByExample( T exampleInstance, String[] excludeProperty )
	{
		return searchResults.poll();
	}


	@Override
	public T makePersistent( T entity )
	{
		// The entity is returned unchanged, with no key or version assigned.
		storedObjects.add( entity );
		return entity;
	}


	@Override
	public void makeTransient( T entity )
	{
		deletedObjects.add( entity );
	}


	@Override
	public T reattach( T object )
	{
		return object;
	}


	@Override
	public T merge( T object )
	{
		return object;
	}


	public EntityManager getEntityManager()
	{
		return null;
	}


	@Override
	public Session getSession()
	{
		return null;
	}


	@Override
	public List<T> search( DLSearch<T> example )
	{
		return searchResults.poll();
	}


	@Override
	public DLResponse<T> searchAndCount( DLSearch<T> example )
	{
		return searchAndCountResults.poll();
	}


	@Override
	public Integer count( DLSearch<T> example )
	{
		return countResults.poll();
	}


	@Override
	public void flush()
	{
	}


	public void clear()
	{
	}


	@Override
	public boolean isNew( T entity )
	{
		// Unboxing the polled Boolean throws NullPointerException when no isNew result is queued;
		// updateHQL behaves the same way when its count queue is empty.
		return isNewResults.poll();
	}


	@Override
	public void refresh( T entity )
	{
	}


	@Override
	public int updateHQL( String hql, Object... params )
	{
		return modifiedCountResults.poll();
	}
}
