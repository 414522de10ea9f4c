/*
 * Spring application event carrying an entity after it was written. DataServiceImpl publishes it
 * from create, update, separateUpdate and saveMany, and once per refreshed row from updateMany, in
 * each case after the DAO or session write.
 */
package cz.mineza.jee.service.impl;

import cz.mineza.jee.domain.DomainObject;

import java.io.Serializable;

import org.springframework.context.ApplicationEvent;

/**
 * Entity was saved (created or updated)
 *  
 */
public class AfterSaveDataEvent<P extends Serializable, T extends DomainObject<P>> extends ApplicationEvent {
	private static final long serialVersionUID = 1L;
	
	private T entity;
	
	public AfterSaveDataEvent(Object source, T entity) {
		super(source);
		this.entity = entity; 
	}

	public T getEntity() {
		return entity;
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder( "AfterSaveDataEvent [source=" );
		sb.append( source );
		sb.append( ", entity=" ).append( entity );
		sb.append( ']' );
		return sb.toString();
	}
}
