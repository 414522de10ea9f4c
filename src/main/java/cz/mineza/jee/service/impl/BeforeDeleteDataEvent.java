/*
 * Spring application event carrying an entity that is about to be removed. DataServiceImpl
 * publishes it before the DAO delete call in delete, deleteMany and deleteByPk, so an exception
 * from a listener aborts that entity's delete.
 */
package cz.mineza.jee.service.impl;

import cz.mineza.jee.domain.DomainObject;

import java.io.Serializable;

import org.springframework.context.ApplicationEvent;

/**
 * Entity will be deleted
 *  
 */
public class BeforeDeleteDataEvent<P extends Serializable, T extends DomainObject<P>> extends ApplicationEvent {
	private static final long serialVersionUID = 1L;
	
	private T entity;
	
	public BeforeDeleteDataEvent(Object source, T entity) {
		super(source);
		this.entity = entity; 
	}

	public T getEntity() {
		return entity;
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder( "BeforeDeleteDataEvent [source=" );
		sb.append( source );
		sb.append( ", entity=" ).append( entity );
		sb.append( ']' );
		return sb.toString();
	}
}
