package cz.mineza.jee.service;

import org.springframework.orm.jpa.JpaDialect;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;

/**
 * Just puts HibernateJpaDialectNestedTransactionWithCleanSessionInfo instead of HibernateJpaDialect.
 * Makes it possible to use nested transaction in spring; the client info of the database session
 * is cleared when a savepoint is rolled back or released
 */
public class HibernateJpaVendorAdapterNestedTransactionWithCleanSessionInfo extends HibernateJpaVendorAdapter {

    /**
     * This adapter is identical to the plain one except for the dialect. That dialect's
     * transaction data clears the database client info on savepoint rollback and release.
     */
    JpaDialect jpaDialect = new HibernateJpaDialectNestedTransactionWithCleanSessionInfo();

    @Override
    public JpaDialect getJpaDialect() {
        return jpaDialect;
    }
}
