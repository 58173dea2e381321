package com.vmops.persistence;

import com.vmops.portal.config.SearchParams;

import java.util.List;
import java.util.Map;

/**
 * What every DAO offers on its entity type.
 */
public interface GenericDAO<T> {

    T find(Long id);

    /**
     * Looks the entity up by its id written as a string; null when it is not a number or no row has
     * that id.
     */
    T find(String id);

    /**
     * The rows, paged and ordered by the parameters; in the DAO's default order when they name no
     * order, and every row when they are null.
     */
    List<T> findAll(SearchParams params);

    /**
     * The rows whose properties equal the given values, paged and ordered by the parameters.
     */
    List<T> findByCriteria(SearchParams params, Map<String, Object> conditions);

    int count();

    T save(T entity);

    T merge(T entity);

    void delete(T entity);

    void flush();

    /**
     * Saves an entity of any mapped type.
     */
    Object saveGenericEntity(Object entity);
}
