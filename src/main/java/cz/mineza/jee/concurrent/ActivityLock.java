package cz.mineza.jee.concurrent;

import cz.mineza.jee.domain.hibernate.HibernateDomainObject;
import cz.mineza.time.DateTimeUtil;

import java.util.Calendar;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

/**
 * Lock for defined activity.
 */
@Entity
@Table(name = "DL_ACTIVITY_LOCK")
public class ActivityLock extends HibernateDomainObject<String> {

    private static final long serialVersionUID = 1L;

    /**
     * Time until resource will be locked. If there is null time stamp resource is unlocked.
     */
    private Date lockedUntil;

    /**
     * Length of the lock in seconds.
     */
    private Long lengthSec;

    /**
     * Notes.
     */
    private String note;

    /**
     * Returns name of locked activity.
     *
     * @return name of locked activity.
     */
    @Id
    public String getActivityName() {
        // The activity name is the primary key, so there is one lock row per activity.
        return getPrimaryKey();
    }

    /**
     * Sets name of locked activity.
     *
     * @param activityName
     *            name of locked activity.
     */
    public void setActivityName(String activityName) {
        this.setPrimaryKey(activityName);
    }

    /**
     * Returns time until resource will be locked. If there is null time stamp resource is unlocked.
     *
     * @return time until resource will be locked. If there is null time stamp resource is unlocked.
     */
    public Date getLockedUntil() {
        return lockedUntil;
    }

    /**
     * Sets time until resource will be locked. If there is null time stamp resource is unlocked.
     *
     * @param lockedUntil
     *            time until resource will be locked. If there is null time stamp resource is unlocked.
     */
    public void setLockedUntil(Date lockedUntil) {
        this.lockedUntil = lockedUntil;
    }

    /**
     * Returns length of the lock in seconds.
     *
     * @return length of the lock in seconds.
     */
    @NotNull
    public Long getLengthSec() {
        return lengthSec;
    }

    /**
     * Sets length of the lock in seconds.
     *
     * @param lengthSec
     *            length of the lock in seconds.
     */
    public void setLengthSec(Long lengthSec) {
        this.lengthSec = lengthSec;
    }

    /**
     * Returns notes.
     *
     * @return notes.
     */
    public String getNote() {
        return note;
    }

    /**
     * Sets notes.
     *
     * @param note
     *            notes.
     */
    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Checks if resource is locked.
     *
     * @return true if resource is locked.
     */
    @Transient
    public boolean isLocked() {
        // A null time stamp means unlocked. Otherwise the lock holds until lockedUntil is in the
        // past, so an expired lock releases itself without any write.
        return getLockedUntil() != null && !DateTimeUtil.inPast(getLockedUntil());
    }

    /**
     * Locks resource for the length of the lock in seconds.
     */
    public void lock() {
        // Calls addTime with a null base and lengthSec seconds; for example, 300 adds 300 seconds.
        // A null lengthSec throws NullPointerException, and intValue keeps only the low 32 bits of
        // values outside the int range.
        lockedUntil = DateTimeUtil.addTime(null, Calendar.SECOND, getLengthSec().intValue());
    }
}
