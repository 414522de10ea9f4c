/*
 * Spring JPA dialect for Hibernate that sets the session flush mode when a transaction starts. It
 * returns a SessionTransactionDataWithNested, which Spring can use as a SavepointManager for
 * nested transactions. Any flush mode it replaced is kept in that object and restored by
 * cleanupTransaction.
 */
package cz.mineza.jee.service;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceException;

import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.springframework.orm.jpa.vendor.HibernateJpaDialect;

/**
 * Hibernate JPA dialect whose transaction data support savepoints (nested transactions).
 */
public class HibernateJpaDialectNestedTransaction extends HibernateJpaDialect {

    @Override
    public Object prepareTransaction(EntityManager entityManager, boolean readOnly, String name) throws PersistenceException {
        Session session = getSession(entityManager);
        FlushMode flushMode = session.getFlushMode();
        FlushMode previousFlushMode = null;
        if (readOnly)
        {
                // We should suppress flushing for a read-only transaction.
                session.setFlushMode(FlushMode.MANUAL);
                previousFlushMode = flushMode;
        }
        else
        {
                // We need AUTO or COMMIT for a non-read-only transaction.
                if (flushMode.lessThan(FlushMode.COMMIT))
                {
                        // Only a mode below COMMIT, such as MANUAL, is raised to AUTO; COMMIT or
                        // any higher mode is left unchanged and nothing is recorded.
                        session.setFlushMode(FlushMode.AUTO);
                        previousFlushMode = flushMode;
                }
        }
        // previousFlushMode stays null when the mode was not changed, which makes resetFlushMode
        // leave the session alone.
        return createSessionTransactionDataWithNested(session, previousFlushMode);
    }
    
    /**
     * Factory hook that subclasses override to return a different transaction data type.
     */
    protected SessionTransactionDataWithNested createSessionTransactionDataWithNested(Session session,
            FlushMode previousFlushMode) {
        return new SessionTransactionDataWithNested(session, previousFlushMode);
    }

    @Override
    public void cleanupTransaction(Object transactionData) {
    	((SessionTransactionDataWithNested) transactionData).resetFlushMode();
    }
}
