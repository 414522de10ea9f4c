/*
 * Spring application event carrying an entity that has just been removed. DataServiceImpl
 * publishes it from delete, deleteMany and deleteByPk after the DAO delete call returns, with the
 * service as source. toString prints both source and entity.
 */
package cz.mineza.jee.service.impl;

import cz.mineza.jee.domain.DomainObject;

import java.io.Serializable;

import org.springframework.context.ApplicationEvent;

/**
 * Entity was deleted
 *  
 */
public class AfterDeleteDataEvent<P extends Serializable, T extends DomainObject<P>> extends ApplicationEvent {
	private static final long serialVersionUID = 1L;
	
	private T entity;
	
	public AfterDeleteDataEvent(Object source, T entity) {
		super(source);
		this.entity = entity; 
	}

	public T getEntity() {
		return entity;
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder( "AfterDeleteDataEvent [source=" );
		sb.append( source );
		sb.append( ", entity=" ).append( entity );
		sb.append( ']' );
		return sb.toString();
	}
}
