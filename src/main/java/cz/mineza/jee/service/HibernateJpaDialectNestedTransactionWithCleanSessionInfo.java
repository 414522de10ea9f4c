/*
 * Dialect variant that only swaps in SessionTransactionDataWithNestedWithCleanSessionInfo, so
 * savepoint rollback and release also clear the database session client info.
 */
package cz.mineza.jee.service;

import org.hibernate.FlushMode;
import org.hibernate.Session;

public class HibernateJpaDialectNestedTransactionWithCleanSessionInfo extends HibernateJpaDialectNestedTransaction {
    @Override
    protected SessionTransactionDataWithNested createSessionTransactionDataWithNested(Session session,
            FlushMode previousFlushMode) {
        return new SessionTransactionDataWithNestedWithCleanSessionInfo(session, previousFlushMode);
    }
}
