package cz.mineza.jee.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>Object jehož součástí je číslo version již nezbytně nemusí spadat do kategorie auditovaných objektů.
 * Avšak pro účely systémů, které reportují kdo kdy co změnil uchováváme</p>
 * 
 */
public interface AuditDomainObject<P extends Serializable> extends VersionedDomainObject<P>
{

	/**
	 * CloneUtil.clean sets all seven audit fields to null, so a copy starts with no creation or
	 * modification history.
	 */
	public Date getCreatedTs();

	public void setCreatedTs(Date createdTs);

	public String getCreatedUserInfo();

	public void setCreatedUserInfo(String createdUserInfo);
	
	public String getCreatedInitiator();

	public void setCreatedInitiator(String createdInitiator);

	public Date getLastModifiedTs();

	public void setLastModifiedTs(Date lastModifiedTs);

	public String getLastModifiedUserInfo();

	public void setLastModifiedUserInfo(String lastModifiedUserInfo);

	/**
	 * Kept separate from lastModifiedTs: this timestamp is for changes made by a user action.
	 * HibernateAuditDomainObject.getLastModifiedInfo returns whichever of the two is later.
	 */
	public Date getLastModifiedByUserTs();

	public void setLastModifiedByUserTs(Date lastModifiedByUserTs);

	public String getLastModifiedInitiator();

	public void setLastModifiedInitiator(String lastModifiedInitiator);

}
