package com.vmops.persistence.impl;

import com.vmops.model.CurrencyValue;
import com.vmops.persistence.CurrencyValueDAO;

import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository("currencyValueDAO")
public class CurrencyValueDAOImpl extends GenericHibernateDAO<CurrencyValue> implements CurrencyValueDAO {

    @Override
    public CurrencyValue findByCurrencyCode(String currencyCode) {
        return (CurrencyValue) createCriteria().add(Restrictions.eq("currencyCode", currencyCode)).uniqueResult();
    }
}
