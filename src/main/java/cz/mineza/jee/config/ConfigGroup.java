package cz.mineza.jee.config;

import cz.mineza.jee.domain.hibernate.HibernateRegistry;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Entity class for holding group of configuration items.
 */
@Entity
@Table(name = "DL_CONFIG_GROUP")
public class ConfigGroup extends HibernateRegistry {

    /**
     * Has no fields of its own; all state comes from HibernateRegistry.
     */
    private static final long serialVersionUID = 1L;
}
