/*
 * Spring application event carrying a whole collection. saveMany publishes it only after every
 * non-null member was saved without failure, passing the caller's collection with any nulls still
 * in it. toString reports only the size, 0 for a null collection, and never the members.
 */
package cz.mineza.jee.service.impl;

import cz.mineza.jee.domain.DomainObject;

import java.io.Serializable;
import java.util.Collection;

import org.springframework.context.ApplicationEvent;

/**
 * Entity collection was saved (created or updated)
 *  
 */
public class AfterSaveManyDataEvent<P extends Serializable, T extends DomainObject<P>> extends ApplicationEvent {
	private static final long serialVersionUID = 1L;
	
	private Collection<T> entities;
	
	public AfterSaveManyDataEvent(Object source, Collection<T> entities) {
		super(source);
		this.entities = entities; 
	}

	public Collection<T> getEntities() {
		return entities;
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder( "AfterSaveManyDataEvent [source=" );
		sb.append( source );
		sb.append( ", entity count=" ).append( entities == null ? 0 : entities.size() );
		sb.append( ']' );
		return sb.toString();
	}
}
