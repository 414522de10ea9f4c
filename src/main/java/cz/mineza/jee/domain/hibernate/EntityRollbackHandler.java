/*
 * Undoes, after a transaction rolls back, the primary key and version that a persist may have set
 * on an entity. registerForRollback captures the current version in a new handler and registers it
 * with Spring's transaction synchronization, which calls afterCompletion when the transaction
 * ends.
 */
package cz.mineza.jee.domain.hibernate;

import cz.mineza.jee.domain.DomainObject;
import cz.mineza.jee.domain.VersionedDomainObject;

import java.io.Serializable;

import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * <p>Třída pro registraci do obsluhy transakce. Při rollbacku vrátí entitě původní primární klíč a číslo verze.</p>
 * 
 */
public class EntityRollbackHandler extends TransactionSynchronizationAdapter
{
	private DomainObject<? extends Serializable> entity;
	private boolean pkWasNull;
	private int version;


	public EntityRollbackHandler( DomainObject<? extends Serializable> entity, boolean pkWasNull )
	{
		super();
		this.entity = entity;
		this.pkWasNull = pkWasNull;
		if ( entity instanceof VersionedDomainObject<?> )
		{
			version = ( (VersionedDomainObject<?>) entity ).getVersion();
		}
	}


	@Override
	public void afterCompletion( int status )
	{
		if ( status == STATUS_ROLLED_BACK )
		{
			if ( pkWasNull )
			{
				entity.setPrimaryKey( null );
			}
			// The captured version is restored only if it rose during the transaction: captured 3
			// and now 4 gives back 3, while an equal or lower value is left alone.
			if ( entity instanceof VersionedDomainObject<?> && version < ( (VersionedDomainObject<?>) entity ).getVersion() )
			{
				( (VersionedDomainObject<?>) entity ).setVersion( version );
			}

		}
	}


	public static void registerForRollback( Object entity, boolean create )
	{
		if ( entity instanceof DomainObject<?> )
		{
			// The key is cleared on rollback only for a create whose entity class generates its
			// key; objects that are not domain objects are ignored.
			TransactionSynchronizationManager.registerSynchronization( new EntityRollbackHandler( (DomainObject<?>) entity, create && HibernateObjectUtils.generatesPk( ( (DomainObject<?>) entity ).getPersistentClass() ) ) );
		}
	}

}
