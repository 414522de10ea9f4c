/*
 * Marks a domain object as a job queue item that holds its ActionAttempt retry state.
 */
package cz.mineza.jee.schedule.subject;

import cz.mineza.jee.domain.DomainObject;

import java.io.Serializable;

public interface ScheduledJobSubject<P extends Serializable> extends DomainObject<P> {
    ActionAttempt getActionAttempt();

    void setActionAttempt(ActionAttempt actionAttempt);
}
