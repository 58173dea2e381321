/*
 * Looks up one user by any property and value.
 */
package com.vmops.persistence.impl;

import com.vmops.model.User;
import com.vmops.persistence.UserDAO;

import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.SimpleExpression;
import org.springframework.stereotype.Repository;

@Repository("userDAO")
public class UserDAOImpl extends GenericHibernateDAO<User> implements UserDAO {

    @Override
    public User getUserByParam(String param, Object value, boolean caseSensitive) {
        SimpleExpression condition = Restrictions.eq(param, value);
        // Case is ignored only for String values when caseSensitive is false. Values of other
        // types always compare exactly.
        if (value instanceof String && !caseSensitive) {
            condition = condition.ignoreCase();
        }
        // Two matching users make uniqueResult throw, and no match returns null.
        return (User) createCriteria().add(condition).uniqueResult();
    }
}
