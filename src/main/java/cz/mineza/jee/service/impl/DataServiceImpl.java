/*
 * Implements the generic data service on top of per-class GenericDAO instances. These are built by
 * GenericDAOFactory from the Spring ApplicationContext and cached by class in a static map shared
 * by all instances of the service. Reads go straight to the DAO and log a StopWatch timing. Writes
 * publish a Before event on the same context, make the DAO or session call, then publish an After
 * event, so listeners see each entity on both sides of persistence. Batch writes collect failures
 * per entity and report them together in a MultiException.
 */
package cz.mineza.jee.service.impl;

import cz.mineza.check.Checker;
import cz.mineza.dao.DLResponse;
import cz.mineza.dao.DLSearch;
import cz.mineza.dao.GenericDAO;
import cz.mineza.dao.impl.GenericDAOFactory;
import cz.mineza.exception.MultiException;
import cz.mineza.exception.ProblemException;
import cz.mineza.jee.domain.DomainObject;
import cz.mineza.jee.domain.VersionedDomainObject;
import cz.mineza.jee.service.DataService;
import cz.mineza.jee.service.DataServiceProblem;
import cz.mineza.stereotype.Autowired;
import cz.mineza.stereotype.Service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.StaleObjectStateException;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StopWatch;

/**
 * Implementation of the data service
 *
 */
@Service
public class DataServiceImpl implements DataService {
	private static final Logger logger = LoggerFactory.getLogger( DataServiceImpl.class );

	/**
	 * Task names label the StopWatch phases printed in log lines. The assertion message is
	 * reported only when the JVM runs with assertions enabled.
	 */
	private static final String INVALID_ARGUMENT_ENTITY_MISSING = "Invalid argument in DataServiceImpl. Entity is missing";
	private static final String TASK_BEFORE_SAVE = "beforeSaveEvent";
	private static final String TASK_BEFORE_DELETE = "beforeDeleteEvent";
	private static final String TASK_SAVE = "save";
	private static final String TASK_UPDATE = "update";
	private static final String TASK_DELETE = "delete";
	private static final String TASK_AFTER_SAVE = "afterSaveEvent";
	private static final String TASK_AFTER_DELETE = "afterDeleteEvent";
	private static final String TASK_FIND_BY_ID = "findById";
	private static final String TASK_SEARCH = "search";
	private static final String TASK_GET = "get";

	/**
	 * The same context has two roles: GenericDAOFactory builds DAOs from it, and every write
	 * publishes its Before and After events through it.
	 */
	@Autowired
	private ApplicationContext context;
	
	/**
	 * DAO zakešované podle persistentní třídy.
	 */
	private static Map<Class<?>, GenericDAO> daoCache = new ConcurrentHashMap<Class<?>, GenericDAO>();
	
	/**
	 * Pomocí Generic DAO factory získá DAOčko pro daný persistentní objekt.
	 *
	 * @param doClass persistentního třída všech objektů.
	 * @return GenericDAO object s persistenci daného objektu.
	 */
	<P extends Serializable, T extends DomainObject<P>> GenericDAO<T, P> getDAO(Class<T> doClass) {    		
		// Check-then-get on the concurrent map. The cast to GenericDAO<T, P> is unchecked; it
		// holds because each DAO is stored only under the class it was built for.
		if(daoCache.containsKey(doClass))
			return (GenericDAO<T, P>)daoCache.get(doClass);
		// The factory is called only on a cache miss, and the result is stored in a concurrent map,
		// so each class costs one factory call, or one per thread that misses at the same time.
		GenericDAO<T, P> dao = GenericDAOFactory.createDAO(this.context, doClass,Serializable.class,GenericDAO.class);
		daoCache.put(doClass, dao);
		return dao;
	}
	
	/**
	 * Pokud je možno uhodnout DAO pro kolekci, vrátí je.
	 *
	 * @param <P> typ primárního klíče
	 * @param <T> persistentní objekt
	 * @param entities kolekce prvků.
	 * @return DAO pro první prvek v kolekci, kterého se podaří uhodnout. null pokud kolekce obsahuje samé null-y
	 */
	<P extends Serializable, T extends DomainObject<P>> GenericDAO<T, P> getFirstDAO(Collection<T> entities) {
		// The runtime class of the first non-null element picks the DAO, so a collection is meant
		// to hold one class. The method returns null for an empty collection or for one holding
		// only nulls.
		for(T t : entities)
			if(t != null) {
				@SuppressWarnings("unchecked")
				Class<T> c = (Class<T>)t.getClass();
				return this.<P, T>getDAO(c);
			}
		return null;
	}
	
	/**
	 * Plain read through the DAO's get. The watch is named after findById, so log lines for get
	 * carry that label, with the task named get.
	 */
	@Transactional(readOnly=true)
	@Override
	public <P extends Serializable, T extends DomainObject<P>> T get(Class<T> doClass, P id) {
		StopWatch stopWatch = new StopWatch(TASK_FIND_BY_ID);
		stopWatch.start(TASK_GET);
		T obj =  getDAO(doClass).get(id);
		stopWatch.stop();
		
		logger.debug("Get {}, id: {}. {}",doClass,id,stopWatch);
		return obj;
	}

	/**
	 * Same as the overload below, but it passes the pessimistic-lock flag on to the DAO and adds
	 * the flag to the log line.
	 */
	@Transactional(readOnly=true)
	@Override
	public <P extends Serializable, T extends DomainObject<P>> T findById(Class<T> doClass, P id, boolean pesimisticLock) {
		StopWatch stopWatch = new StopWatch(TASK_FIND_BY_ID);
		stopWatch.start(TASK_FIND_BY_ID);
		T obj = getDAO(doClass).findById(id, pesimisticLock);
		stopWatch.stop();
		
		logger.debug("FindById {}, id: {}, pesimisticLock: {}. {}",doClass,id,pesimisticLock,stopWatch);
		return obj;
	}
	
	@Transactional(readOnly=true)
	@Override
	public <P extends Serializable, T extends DomainObject<P>> T findById(Class<T> doClass, P id) {
		StopWatch stopWatch = new StopWatch(TASK_FIND_BY_ID);
		stopWatch.start(TASK_FIND_BY_ID);
		T obj = getDAO(doClass).findById(id);
		stopWatch.stop();
		
		logger.debug("FindById {}, id: {}. {}",doClass,id,stopWatch);
		return obj;
	}
	
	/**
	 * Loads every row of the class through the DAO; the log line reports list.size().
	 */
	@Transactional(readOnly=true)
	@Override
	public <P extends Serializable, T extends DomainObject<P>> List<T> findAll(Class<T> doClass) {
		StopWatch stopWatch = new StopWatch("findAll");
		stopWatch.start(TASK_SEARCH);
		List<T> list = getDAO(doClass).findAll();
		stopWatch.stop();
		
		logger.debug("Search {}, rows: {}. {}",new Object[]{doClass,list.size(),stopWatch});
		return list;
	}
	
	/**
	 * The DLSearch is handed to the DAO unchanged. Filtering and paging are whatever that search
	 * object carries.
	 */
	@Transactional(readOnly = true)
	@Override
	public <P extends Serializable, T extends DomainObject<P>> List<T> search(Class<T> doClass, DLSearch<T> search) {
		StopWatch stopWatch = new StopWatch(TASK_SEARCH);
		stopWatch.start(TASK_SEARCH);
		List<T> list = getDAO(doClass).search(search);
		stopWatch.stop();
		
		logger.debug("Search {}, rows: {}. {}",new Object[]{doClass,list.size(),stopWatch});
		return list;
	}

	@Transactional(readOnly=true)
	@Override	
	public <P extends Serializable, T extends DomainObject<P>> Integer count(Class<T> doClass, DLSearch<T> search) {
		StopWatch stopWatch = new StopWatch("count");
		stopWatch.start(TASK_SEARCH);
		Integer count = getDAO(doClass).count(search);
		stopWatch.stop();
		
		logger.debug("Count {}, count: {}. {}",doClass,count,stopWatch);
		return count;
	}

	/**
	 * Returns the DAO's combined response as is; the log line reports its getRows().
	 */
	@Transactional(readOnly=true)
	@Override	
	public <P extends Serializable, T extends DomainObject<P>> DLResponse<T> searchAndCount(Class<T> doClass, DLSearch<T> search) {
		StopWatch stopWatch = new StopWatch("searchAndCount");
		stopWatch.start(TASK_SEARCH);
		DLResponse<T> response = getDAO(doClass).searchAndCount(search);
		stopWatch.stop();
		
		logger.debug("Search and count {}, rows: {}. {}",new Object[]{doClass,response.getRows(),stopWatch});
		return response;		
	}
	
	/**
	 * Runs the full search and checks the size here, so any result count other than exactly one
	 * throws instead of picking a row.
	 */
	@Transactional(readOnly=true)
	@Override	
	public <P extends Serializable, T extends DomainObject<P>> T findUnique(Class<T> doClass, DLSearch<T> search) {
		StopWatch stopWatch = new StopWatch("findUnique");
		stopWatch.start(TASK_SEARCH);
		List<T> list = getDAO(doClass).search(search);
		stopWatch.stop();
		
		logger.debug("Find unique. Results: {}. {}",list.size(),stopWatch);
		// Example: 0 rows throws NOT_UNIQUE with the message "One entity expected but 0 found" and
		// the count as argument; 3 rows reports 3 in the same way.
		if (list.size() == 1) {
			return list.get(0);
		} else {
			throw new ProblemException(DataServiceProblem.NOT_UNIQUE	, "One entity expected but " + list.size() + " found", new Object[]{list.size()});
		}		
	}
	
	/**
	 * The order is Before event, session save, After event. A listener exception in the Before
	 * event leaves the entity unsaved, and one in the After event surfaces after the save was
	 * issued.
	 */
	@Override
	public <P extends Serializable, T extends DomainObject<P>> void create(T entity) {
		assert entity != null : INVALID_ARGUMENT_ENTITY_MISSING;

		StopWatch stopWatch = new StopWatch("create");
		stopWatch.start(TASK_BEFORE_SAVE);
		context.publishEvent(new BeforeSaveDataEvent<P, T>(this,entity));		
		stopWatch.stop();
		
		stopWatch.start(TASK_SAVE);
		// The DAO is found by the entity's runtime class. The save goes through the DAO's session
		// rather than makePersistent and is not flushed here.
		getDAO(entity.getClass()).getSession().save(entity);
		stopWatch.stop();
		
		stopWatch.start(TASK_AFTER_SAVE);
		context.publishEvent(new AfterSaveDataEvent<P, T>(this,entity));		
		stopWatch.stop();

		logger.info("Entity {} created. {}", entity, stopWatch);
	}
	
	/**
	 * Same three-step sequence as create, but with a session update; the write is left for the
	 * session to flush later.
	 */
	@Override
	public <P extends Serializable, T extends DomainObject<P>> void update(T entity) {
		assert entity != null : INVALID_ARGUMENT_ENTITY_MISSING;

		StopWatch stopWatch = new StopWatch(TASK_UPDATE);
		stopWatch.start(TASK_BEFORE_SAVE);
		context.publishEvent(new BeforeSaveDataEvent<P, T>(this,entity));		
		stopWatch.stop();

		stopWatch.start(TASK_UPDATE);
    	getDAO(entity.getClass()).getSession().update(entity);
    	stopWatch.stop();
    	
		stopWatch.start(TASK_AFTER_SAVE);
		context.publishEvent(new AfterSaveDataEvent<P, T>(this,entity));		
		stopWatch.stop();

		logger.info("Entity {} updated. {}", entity, stopWatch);
	}

	/**
	 * REQUIRES_NEW makes Spring suspend any caller transaction and commit this one on return, so
	 * the update persists even if the caller later rolls back.
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	@Override
	public <P extends Serializable, T extends DomainObject<P>> void separateUpdate( T entity ) {
		assert entity != null : INVALID_ARGUMENT_ENTITY_MISSING;

		StopWatch stopWatch = new StopWatch("separateUpdate");
		stopWatch.start(TASK_BEFORE_SAVE);
		context.publishEvent(new BeforeSaveDataEvent<P, T>(this,entity));
		stopWatch.stop();

		stopWatch.start(TASK_BEFORE_SAVE);
		GenericDAO<T, P> dao = getDAO(entity.getClass());
		dao.getSession().update(entity);
		// Flushing here makes the UPDATE run, or fail, before the After event is published.
		dao.flush();
		stopWatch.stop();

		stopWatch.start(TASK_AFTER_SAVE);
		context.publishEvent(new AfterSaveDataEvent<P, T>(this,entity));		
		stopWatch.stop();

		logger.info("Entity {} updated in new transaction. {}", entity, stopWatch);
	}
	
	/**
	 * Each non-null entity goes through Before event, makePersistent, flush and After event inside
	 * its own try block, so one failure does not stop the rest. Nulls are skipped.
	 */
	@Override
	public <P extends Serializable, T extends DomainObject<P>> void saveMany(Collection<T> entities) {
		assert entities != null : INVALID_ARGUMENT_ENTITY_MISSING;

		// Failures are keyed by entity in a HashMap, so two failing entities that are equal by
		// equals and hashCode keep only the later exception.
		Map<T, Exception> exceptions = new HashMap<T, Exception>(entities.size());
		
		// One DAO, from the first non-null element, serves the whole batch. When every element is
		// null it stays null, and the loop never reaches it.
		GenericDAO<T, P> dao = getFirstDAO(entities);
		for(T entity : entities) {
			if(entity != null) {
				try {
					StopWatch stopWatch = new StopWatch("saveMany");
					stopWatch.start(TASK_BEFORE_SAVE);
					context.publishEvent(new BeforeSaveDataEvent<P, T>(this,entity));
					stopWatch.stop();
					
					stopWatch.start(TASK_SAVE);
					dao.makePersistent(entity);
					// Flushing per entity makes database errors surface inside this entity's try
					// block, so they are recorded against the right entity.
					dao.flush();
					stopWatch.stop();
					
					stopWatch.start(TASK_AFTER_SAVE);
					context.publishEvent(new AfterSaveDataEvent<P, T>(this,entity));		
					stopWatch.stop();
					
					logger.info("Entity {} saved. {}", entity, stopWatch);
	    		} catch (Exception e) {
	    			logger.error( e.toString(), e );
	    			exceptions.put( entity, e );
	    		}
			}
    	}
    	
    	if (!exceptions.isEmpty()) {
    		throw new MultiException( DataServiceProblem.DATA_SAVE, exceptions );
    	}
		// Published only when no entity failed, and with the caller's full collection, nulls
		// included.
		context.publishEvent(new AfterSaveManyDataEvent<P, T>(this,entities));
	}

	/**
	 * Before event, DAO makeTransient, After event. There is no flush, so the delete runs whenever
	 * the session next flushes.
	 */
	@Override
	public <P extends Serializable, T extends DomainObject<P>> void delete(T entity) {
		assert entity != null : INVALID_ARGUMENT_ENTITY_MISSING;

		StopWatch stopWatch = new StopWatch(TASK_DELETE);
		stopWatch.start(TASK_BEFORE_DELETE);
		context.publishEvent(new BeforeDeleteDataEvent<P, T>(this,entity));		
		stopWatch.stop();
		
		stopWatch.start(TASK_DELETE);
		getDAO(entity.getClass()).makeTransient(entity);
		stopWatch.stop();
		
		stopWatch.start(TASK_AFTER_DELETE);
		context.publishEvent(new AfterDeleteDataEvent<P, T>(this,entity));		
		stopWatch.stop();
		
		logger.info("Entity {} deleted. {}", entity, stopWatch);
	}
	
	/**
	 * Mirrors saveMany but uses makeTransient: per-entity events, flush and caught failures.
	 * Errors are not logged here, and no collection-level event follows.
	 */
	@Override
	public <P extends Serializable, T extends DomainObject<P>> void deleteMany(Collection<T> entities) {
		assert entities != null : INVALID_ARGUMENT_ENTITY_MISSING;

		Map<T, Exception> exceptions = new HashMap<T, Exception>(entities.size());
		
		GenericDAO<T, P> dao = getFirstDAO(entities);
		int count = 0;
		for( T entity : entities ) {
			if(entity != null) {
				try {
					// count numbers only non-null entities, while the total in the log is the full
					// size: [a, null, b] logs "1 of 3", then "2 of 3".
					count++;
					StopWatch stopWatch = new StopWatch("deleteMany");
					stopWatch.start(TASK_BEFORE_DELETE);
					context.publishEvent(new BeforeDeleteDataEvent<P, T>(this,entity));		
					stopWatch.stop();
					
					stopWatch.start(TASK_DELETE);
					dao.makeTransient(entity);
					dao.flush();
					stopWatch.stop();
					
					stopWatch.start(TASK_AFTER_DELETE);
					context.publishEvent(new AfterDeleteDataEvent<P, T>(this,entity));		
					stopWatch.stop();
					
					logger.info("Entity {} ({} of {}) deleted. {}", entity, count, entities.size(), stopWatch);
	    		} catch( Exception e ) {
	    			exceptions.put( entity, e );
	    		}
			}
    	}		
    	if (!exceptions.isEmpty()) {
    		throw new MultiException( DataServiceProblem.DATA_DELETE, exceptions );
    	}
	}

	/**
	 * Loads the entity by id with the non-locking findById, then runs the same event and
	 * makeTransient sequence as delete. Only the id is asserted non-null.
	 */
	@Override
	public <P extends Serializable, T extends DomainObject<P>> void deleteByPk(Class<T> doClass, P id) {
		assert id != null : INVALID_ARGUMENT_ENTITY_MISSING;
		
		GenericDAO<T, P> dao = getDAO(doClass);
		StopWatch stopWatch = new StopWatch("deleteByPk");
		stopWatch.start(TASK_FIND_BY_ID);
		T entity = dao.findById( id );
		stopWatch.stop();

		stopWatch.start(TASK_BEFORE_DELETE);
		context.publishEvent(new BeforeDeleteDataEvent<P, T>(this,entity));		
		stopWatch.stop();
		
		stopWatch.start(TASK_DELETE);
		dao.makeTransient(entity);
		stopWatch.stop();
		
		stopWatch.start(TASK_AFTER_DELETE);
		context.publishEvent(new AfterDeleteDataEvent<P, T>(this,entity));		
		stopWatch.stop();
		
		logger.info("Entity {} deleted. {}", entity, stopWatch);
	}
	
	/**
	 * Sets the given properties on all elements with one bulk HQL update, returns the updated row
	 * count, and publishes only After events. Null or empty elements or properties return 0 with a
	 * warning.
	 */
	@Override
	public <P extends Serializable, T extends DomainObject<P>> int updateMany(Collection<T> elements, Map<String, Object> properties) {
		if(Checker.isNullOrEmpty(elements)) {
			logger.warn("updateMany invoked but no entitiy specified");
			return 0;
		}
		
		if(Checker.isNullOrEmpty(properties)) {
			logger.warn("updateMany invoked but no property specified");
			return 0;
		}
		
		// The first element decides both the entity name in the HQL and, below, whether version
		// checks apply. All elements are treated as that class.
		@SuppressWarnings("unchecked")
		Class<T> doClass = (Class<T>)elements.iterator().next().getPersistentClass();
		GenericDAO<T, P> dao = getDAO(doClass);
		
		List<Object> values = new ArrayList<Object>();
		StringBuilder update = new StringBuilder("update ");
		update.append(doClass.getSimpleName());
		update.append(" set ");
		// Placeholders and values are appended in the same pass, so positional parameters line up
		// in whatever order the map yields its entries.
		for(Iterator<Map.Entry<String, Object>> iter = properties.entrySet().iterator(); iter.hasNext();) {
			Map.Entry<String, Object> property = iter.next();
			update.append(property.getKey()).append(" = ?");
			values.add(property.getValue());
			if(iter.hasNext()) 
				update.append(',');
		}
		
		// Example with properties {name: x} and versioned elements id 5 version 1 and id 7 version
		// 3, for an entity named Item: "update Item set name = ?, version = version + 1  where (id
		// = ? and version = ?) or (id = ? and version = ?)" with values [x, 5, 1, 7, 3].
		if(elements.iterator().next() instanceof VersionedDomainObject) {
			update.append(", version = version + 1 ");
			update.append(" where ");
			for(Iterator<T> iter = elements.iterator(); iter.hasNext();) {
				T element = iter.next();
				
				update.append("(id = ? and version = ?)");
				values.add(element.getPrimaryKey());
				values.add(((VersionedDomainObject<?>)element).getVersion());
				if(iter.hasNext())
					update.append(" or ");
			}
		} else {
			// Unversioned elements use an id list. Two elements give " where id in (?,?) ", with
			// their primary keys appended after the property values.
			update.append(String.format(" where id in (%s) ", StringUtils.repeat("?", ",", elements.size())));
			values.addAll(getIds(elements));
		}
		
		StopWatch stopWatch = new StopWatch("updateMany");
		stopWatch.start(TASK_UPDATE);
		int updated = dao.updateHQL(update.toString(), values.toArray());
		// Fewer updated rows than elements means some id or version no longer matched, and this is
		// reported as StaleObjectStateException for the class. Duplicate elements also trigger it:
		// the same id twice updates one row against a size of two.
		if(updated < elements.size())
			throw new StaleObjectStateException(doClass.toString(), null);
		stopWatch.stop();
		
		stopWatch.start(TASK_SEARCH);
		// A bulk HQL update does not refresh entities already in memory, so the rows are read back
		// and refreshed, and the events carry the updated state.
		DLSearch<T> search = new DLSearch<T>();
		search.addFilterCriterion(Restrictions.in("id", getIds(elements)));
		List<T> persistent = dao.search(search);
		for(T entity : persistent)
			dao.refresh(entity);
		stopWatch.stop();

		stopWatch.start(TASK_AFTER_SAVE);
		for(T entity : persistent)
			context.publishEvent(new AfterSaveDataEvent<P, T>(this,entity));
		stopWatch.stop();
		
		logger.info("Update many complete. {}", stopWatch);
		return updated;
	}

	/**
	 * Delegates to update for each element in order, so each one gets its own Before and After
	 * events. The first exception stops the loop and leaves later elements unprocessed.
	 */
	@Override
	public <P extends Serializable, T extends DomainObject<P>> void updateMany(Collection<T> elements) {
		for(T entity : elements)
			update(entity);
	}
	
	/**
	 * Vrátí kolekci primárních klíčů entit.
	 *
	 * @param elements entity, kterým se extrahuje primární klíče
	 * @return kolekce primárních klíčů
	 */
	private static <P extends Serializable, T extends DomainObject<P>> Collection<P> getIds(Collection<T> elements) {
		// Produces one key per element, keeping order and duplicates, so the count matches the
		// elements.size() placeholders built in updateMany.
		Collection<P> ids = new ArrayList<P>(elements.size());
		for(T e : elements)
			ids.add(e.getPrimaryKey());
		return ids;
	}

	/**
	 * The DAO is chosen by getPersistentClass rather than the runtime class, and the instance the
	 * DAO returns is what the caller gets back.
	 */
	@Override
	public <P extends Serializable, T extends DomainObject<P>> T reattach(T entity){
		return getDAO((Class<T>) entity.getPersistentClass()).reattach(entity);
	}

	/**
	 * Uses the first non-null element's DAO for every element and discards each reattach result,
	 * so callers keep their own references.
	 */
	@Override
	public <P extends Serializable, T extends DomainObject<P>> void reattachMany(Collection<T> entities) {
		GenericDAO<T, P> dao = getFirstDAO(entities);
		for(T entity : entities)
			dao.reattach(entity);
	}
	
}
