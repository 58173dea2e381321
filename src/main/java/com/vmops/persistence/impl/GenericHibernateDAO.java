/*
 * Supplies each DAO in the package with its entity's basic persistence operations over the
 * Hibernate session bound to the current context. The constructor reads the entity class from the
 * subclass's type argument, and createCriteria builds queries for that class. The page helpers add
 * ordering and paging before a list is fetched. Subclasses may override getDefaultOrder.
 */
package com.vmops.persistence.impl;

import com.vmops.persistence.GenericDAO;
import com.vmops.portal.config.SearchParams;

import java.lang.reflect.ParameterizedType;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Hibernate implementation of GenericDAO, working in the current transaction's session.
 */
public abstract class GenericHibernateDAO<T> implements GenericDAO<T> {

    /**
     * Injected by Spring. Every operation goes through it, so a DAO created outside the container
     * has no session.
     */
    @Autowired
    private SessionFactory sessionFactory;

    private final Class<T> type;

    @SuppressWarnings("unchecked")
    protected GenericHibernateDAO() {
        // This works only when the concrete class extends GenericHibernateDAO<X> directly with a
        // real class for X. A deeper subclass gets a plain Class here, and the cast fails.
        type = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    protected Session getSession() {
        // getCurrentSession needs a session bound to the current context, normally by an active
        // transaction, and throws otherwise.
        return sessionFactory.getCurrentSession();
    }

    protected Criteria createCriteria() {
        return getSession().createCriteria(type);
    }

    /**
     * The order findAll and findByCriteria use when their parameters name none.
     */
    protected Order getDefaultOrder() {
        return Order.asc("id");
    }

    @SuppressWarnings("unchecked")
    @Override
    public T find(Long id) {
        // A null id returns null without a query. get also returns null, not a proxy, when no row
        // has the id.
        return id == null ? null : (T) getSession().get(type, id);
    }

    @Override
    public T find(String id) {
        try {
            // Non-numeric text, null included, makes Long.valueOf throw, which is read as not
            // found: "abc" returns null.
            return find(Long.valueOf(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public List<T> findAll(SearchParams params) {
        return findByCriteria(params, null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<T> findByCriteria(SearchParams params, Map<String, Object> conditions) {
        Criteria criteria = createCriteria();
        if (conditions != null) {
            for (Map.Entry<String, Object> condition : conditions.entrySet()) {
                // Each entry is ANDed on. A null value becomes IS NULL, since an equality with
                // null matches no row.
                criteria.add(condition.getValue() == null ? Restrictions.isNull(condition.getKey())
                        : Restrictions.eq(condition.getKey(), condition.getValue()));
            }
        }
        return page(criteria, params).list();
    }

    /**
     * Applies the ordering and paging of params, or the default order when params name none.
     */
    protected Criteria page(Criteria criteria, SearchParams params) {
        // An explicit orderBy sorts descending only for Order.DESC. With no orderBy or no params,
        // the subclass default order applies.
        if (params != null && params.getOrderBy() != null) {
            criteria.addOrder(params.getOrder() == SearchParams.Order.DESC ? Order.desc(params.getOrderBy())
                    : Order.asc(params.getOrderBy()));
        } else {
            criteria.addOrder(getDefaultOrder());
        }
        if (params != null) {
            criteria.setFirstResult(params.getStart());
            // A non-positive maxResults leaves the row count unlimited, while start still skips
            // rows.
            if (params.getMaxResults() > 0) {
                criteria.setMaxResults(params.getMaxResults());
            }
        }
        return criteria;
    }

    /**
     * Keeps page number page, counted from 1 (the first below 1), of perPage rows; every row when
     * perPage is not positive.
     */
    protected static Criteria page(Criteria criteria, int page, int perPage) {
        if (perPage > 0) {
            // Example: page 3 with perPage 20 starts at row 40 and keeps 20 rows. Page 0 or a
            // negative page acts as page 1.
            criteria.setFirstResult((Math.max(page, 1) - 1) * perPage).setMaxResults(perPage);
        }
        return criteria;
    }

    /**
     * As page(Criteria, int, int), for an HQL query.
     */
    protected static Query page(Query query, int page, int perPage) {
        if (perPage > 0) {
            query.setFirstResult((Math.max(page, 1) - 1) * perPage).setMaxResults(perPage);
        }
        return query;
    }

    @Override
    public int count() {
        // Counts every row of the entity with no filter. The result comes back as a Number and is
        // narrowed to int.
        return ((Number) createCriteria().setProjection(Projections.rowCount()).uniqueResult()).intValue();
    }

    @Override
    public T save(T entity) {
        // saveOrUpdate inserts a transient instance or reattaches a detached one, and the same
        // object is returned.
        getSession().saveOrUpdate(entity);
        return entity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T merge(T entity) {
        // Unlike save, merge copies state onto a managed instance. Callers must keep using the
        // returned object, because the argument stays detached.
        return (T) getSession().merge(entity);
    }

    @Override
    public void delete(T entity) {
        getSession().delete(entity);
    }

    @Override
    public void flush() {
        // Sends pending changes to the database now instead of at commit, so database errors
        // surface at this call.
        getSession().flush();
    }

    @Override
    public Object saveGenericEntity(Object entity) {
        // Same as save, but takes any mapped entity, not only this DAO's type.
        getSession().saveOrUpdate(entity);
        return entity;
    }
}
