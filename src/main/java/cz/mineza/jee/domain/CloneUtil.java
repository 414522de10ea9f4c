package cz.mineza.jee.domain;

import cz.mineza.jee.schedule.subject.ActionAttempt;
import cz.mineza.jee.schedule.subject.ScheduledJobSubject;

import java.io.Serializable;

/**
 * Utility class pro pomoc při klonování objektů
 * 
 */
public final class CloneUtil
{
	/**
	 * Mezi vlastnosti clone algoritmu patří
	 * <ul>
	 * <li>Vyčištění primárního klíče</li>
	 * <li>Vyčištění číslo verze</li>
	 * <li>Vyčištění auditních polí</li>
	 * <li>Reset pokus o schedulovanou akci</li>
	 * </ul>
	 * 
	 * @param sourceCloneObject objekt kopie
	 */
	public static <P extends Serializable, DO extends DomainObject<P>> void clean( DO sourceCloneObject )
	{
		// vynulujeme PK
		sourceCloneObject.setPrimaryKey( null );

		// pokud objekt implementuje verzované číslo
		if ( sourceCloneObject instanceof VersionedDomainObject<?> )
		{
			( (VersionedDomainObject<?>) sourceCloneObject ).setVersion( 0 );
		}

		// pokud objekt implementuje naplánované úlohy, nahradí jeho pokus o akci novým
		if ( sourceCloneObject instanceof ScheduledJobSubject<?> )
		{
			// The unchecked cast is allowed because DO is a DomainObject<P>, so its key type
			// matches P.
			ScheduledJobSubject<P> scheduledJobSubject = (ScheduledJobSubject<P>) sourceCloneObject;

			// nový objekt musí mít čerstvý pokus o akci
			if ( scheduledJobSubject.getActionAttempt() != null )
			{
				// Only a non-null attempt is replaced, by a fresh one (WAIT, no attempts, no last-attempt
				// data) that keeps the source's limit.
				scheduledJobSubject.setActionAttempt( new ActionAttempt( scheduledJobSubject.getActionAttempt().getAttemptMaxCount() ) );
			}
		}

		// pokud objekt implementuje auditní záznamy, nového objektu zruší monitorovací informace
		if ( sourceCloneObject instanceof AuditDomainObject<?> )
		{
			AuditDomainObject<P> auditObject = (AuditDomainObject<P>) sourceCloneObject;

			// vynulování auditních polí
			auditObject.setCreatedInitiator( null );
			// The created columns are mapped with updatable = false, so the values present at the
			// copy's first insert are the ones that remain.
			auditObject.setCreatedTs( null );
			auditObject.setCreatedUserInfo( null );
			auditObject.setLastModifiedByUserTs( null );
			auditObject.setLastModifiedInitiator( null );
			auditObject.setLastModifiedTs( null );
			auditObject.setLastModifiedUserInfo( null );
		}
	}


	/**
	 * Klonování DomainObject-u s očištěním jeho vlastností
	 *
	 * @return vrací kopii objektu
	 *
	 * @throws RuntimeException pokud objekt nepodporuje klonování
	 */
	public static <P extends Serializable, DO extends DomainObject<P>> DO clone( DO source )
	{
		try
		{
			DO clone = (DO) source.clone();
			// Only the copy is cleaned; the source keeps its key, version and audit fields. The
			// copy gets a null key and version 0, which VersionedDomainObject treats as a new row.
			clean( clone );
			return clone;
		}
		catch ( CloneNotSupportedException e )
		{
			// The checked exception is wrapped so callers do not have to declare it.
			throw new RuntimeException( e );
		}
	}
}
