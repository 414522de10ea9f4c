/*
 * Holds the details of one recorded change, embedded into a journal entity and mapped to CHANGE_*
 * columns: the user's personal number and names, the change date, the initiator and the operation
 * type. The transient getters build display text from these fields and are not persisted.
 * getUserInitiator builds on getUserFullnamePn, which builds on getUserFullname, so a change to
 * the name format shows up in all three.
 */
package cz.mineza.jee.journal;

import cz.mineza.jee.domain.hibernate.HibernateComponent;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Transient;

/**
 * Journal object that holds informations about the change that happened.
 */
@Embeddable
public class JournalComponent implements HibernateComponent
{

	private static final long serialVersionUID = 1L;
	private String userPn;
	private String userFname;
	private String userLname;
	private Date date;
	private String initiator;
	/**
	 * Stored by enum name in a one-character column, so the values are I, U or D.
	 */
	private DatabaseOperation type;

	@Column(name = "CHANGE_USER_PN")
	public String getUserPn()
	{
		return userPn;
	}

	public void setUserPn(String userPn)
	{
		this.userPn = userPn;
	}

	@Column(name = "CHANGE_USER_FNAME")
	public String getUserFname()
	{
		return userFname;
	}

	public void setUserFname(String userFname)
	{
		this.userFname = userFname;
	}

	@Column(name = "CHANGE_USER_LNAME")
	public String getUserLname()
	{
		return userLname;
	}

	public void setUserLname(String userLname)
	{
		this.userLname = userLname;
	}

	@Transient
	public String getUserFullname()
	{
		// The space is appended even when a name is missing, so with both names null the result is
		// " ", and with first name "X" and no last name it is "X ".
		StringBuilder sb = new StringBuilder();
		if (userFname != null)
		{
			sb.append(userFname);
		}
		sb.append(" ");
		if (userLname != null)
		{
			sb.append(userLname);
		}

		return sb.toString();
	}

	@Transient
	public String getUserPnFullname()
	{
		// With personal number "7" and names "X" and "Y" this yields "7 - X Y"; a null number
		// still leaves the separator, giving " - X Y".
		StringBuilder sb = new StringBuilder();
		if (userPn != null)
		{
			sb.append(userPn);
		}
		sb.append(" - ");
		sb.append(getUserFullname());

		return sb.toString();
	}

	@Transient
	public String getUserFullnamePn()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(getUserFullname());
		sb.append(" - ");
		if (userPn != null)
		{
			sb.append(userPn);
		}

		return sb.toString();
	}

	@Transient
	public String getUserInitiator()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(getUserFullnamePn());
		sb.append(" (");
		// StringBuilder appends a null initiator as the text "null", so the result then ends in
		// "(null)".
		sb.append(getInitiator());
		sb.append(")");

		return sb.toString();
	}

	@Column(name = "CHANGE_DATE")
	public Date getDate()
	{
		return date;
	}

	public void setDate(Date date)
	{
		this.date = date;
	}

	@Column(name = "CHANGE_INITIATOR")
	public String getInitiator()
	{
		return initiator;
	}

	public void setInitiator(String initiator)
	{
		this.initiator = initiator;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "CHANGE_TYPE", length = 1)
	public DatabaseOperation getType()
	{
		return type;
	}

	public void setType(DatabaseOperation type)
	{
		this.type = type;
	}
}
