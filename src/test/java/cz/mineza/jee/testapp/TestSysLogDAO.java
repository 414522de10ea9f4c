/*
 * Declares the DAO bean for TestSysLog records; all of its data access comes from
 * SysLogHibernateDAO.
 */
package cz.mineza.jee.testapp;

import cz.mineza.jee.logging.record.SysLogHibernateDAO;
import cz.mineza.stereotype.DAO;

@DAO
public class TestSysLogDAO extends SysLogHibernateDAO<TestSysLog> {
}
