/*
 * Reads currency values, either one by its code or every active one in the default order by
 * ascending id.
 */
package com.vmops.persistence.impl;

import com.vmops.model.CurrencyValue;
import com.vmops.persistence.CurrencyValueDAO;

import java.util.List;

import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository("currencyValueDAO")
public class CurrencyValueDAOImpl extends GenericHibernateDAO<CurrencyValue> implements CurrencyValueDAO {

    @Override
    public CurrencyValue findByCurrencyCode(String currencyCode) {
        // No row limit here. No match returns null, but two rows with the same code make
        // uniqueResult throw.
        return (CurrencyValue) createCriteria().add(Restrictions.eq("currencyCode", currencyCode)).uniqueResult();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<CurrencyValue> findAllActiveCurrencies() {
        return createCriteria().add(Restrictions.eq("active", true)).addOrder(getDefaultOrder()).list();
    }
}
