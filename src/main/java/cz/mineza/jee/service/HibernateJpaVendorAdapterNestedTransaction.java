package cz.mineza.jee.service;

import org.springframework.orm.jpa.JpaDialect;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;

/**
 * Just puts HibernateJpaDialectNestedTransaction instead of HibernateJpaDialect.
 * Makes it possible to use nested transaction in spring
 */
public class HibernateJpaVendorAdapterNestedTransaction extends HibernateJpaVendorAdapter {

    /**
     * Each adapter has one dialect and returns it on every call, so Spring always gets the nested
     * transaction variant.
     */
    JpaDialect jpaDialect = new HibernateJpaDialectNestedTransaction();

    @Override
    public JpaDialect getJpaDialect() {
        return jpaDialect;
    }
}
