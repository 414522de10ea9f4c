// Stand-in for the cz.mineza core library (not part of this project): only what the project calls.
package cz.mineza.dao.impl;

import cz.mineza.dao.GenericDAO;

import java.io.Serializable;

import org.springframework.context.ApplicationContext;

public final class GenericDAOFactory {

    private GenericDAOFactory() {
    }

    /**
     * @param context the application context
     * @param entityClass the entity the DAO serves
     * @param pkClass type of its primary key
     * @param daoType type of the DAO beans to look among
     * @return the context's DAO bean for the entity, else a new {@link GenericDAOImpl} autowired by the context
     */
    @SuppressWarnings("unchecked")
    public static <T, P extends Serializable> GenericDAO<T, P> createDAO(ApplicationContext context, Class<T> entityClass,
            Class<?> pkClass, Class<?> daoType) {
        for (Object bean : context.getBeansOfType(daoType).values()) {
            if (bean instanceof GenericDAOImpl && ((GenericDAOImpl<?, ?>) bean).getEntityClass().equals(entityClass)) {
                return (GenericDAO<T, P>) bean;
            }
        }
        GenericDAOImpl<T, P> dao = new GenericDAOImpl<T, P>(entityClass);
        context.getAutowireCapableBeanFactory().autowireBean(dao);
        return dao;
    }
}
