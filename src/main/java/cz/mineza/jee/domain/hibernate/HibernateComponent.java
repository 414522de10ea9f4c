package cz.mineza.jee.domain.hibernate;

import java.io.Serializable;

/**
 * Společné rozhraní komponent implementované algoritmem Hibernate
 * 
 */
public interface HibernateComponent extends Serializable, Cloneable {

}
