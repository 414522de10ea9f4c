/*
 * Spring application event carrying an entity that is about to be written. DataServiceImpl
 * publishes it before the save or update in create, update, separateUpdate and saveMany, so a
 * listener can still change the entity or reject it by throwing.
 */
package cz.mineza.jee.service.impl;

import cz.mineza.jee.domain.DomainObject;

import java.io.Serializable;

import org.springframework.context.ApplicationEvent;

/**
 * Entity will be saved (created or updated)
 *  
 */
public class BeforeSaveDataEvent<P extends Serializable, T extends DomainObject<P>> extends ApplicationEvent {
	private static final long serialVersionUID = 1L;
	
	private T entity;
	
	public BeforeSaveDataEvent(Object source, T entity) {
		super(source);
		this.entity = entity; 
	}

	public T getEntity() {
		return entity;
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder( "BeforeSaveDataEvent [source=" );
		sb.append( source );
		sb.append( ", entity=" ).append( entity );
		sb.append( ']' );
		return sb.toString();
	}
}
