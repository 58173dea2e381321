/*
 * Lists the charges of a bundle's rate card whose revision has started by a date, newest revision
 * first, with ties broken by revision id and then charge id.
 */
package com.vmops.persistence.impl;

import com.vmops.model.Catalog;
import com.vmops.model.CurrencyValue;
import com.vmops.model.ProductBundle;
import com.vmops.model.RateCardCharge;
import com.vmops.persistence.RateCardChargeDAO;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository("rateCardChargeDAO")
public class RateCardChargeDAOImpl extends GenericHibernateDAO<RateCardCharge> implements RateCardChargeDAO {

    @SuppressWarnings("unchecked")
    @Override
    public List<RateCardCharge> findByDate(ProductBundle productBundle, Catalog catalog, CurrencyValue currency,
            Date date) {
        // productBundle must not be null, because its rate card is read at once. Charges reach
        // that rate card through their rateCardComponent. A null catalog matches only charges that
        // have no catalog.
        Criteria criteria = createCriteria().createAlias("revision", "r").createAlias("rateCardComponent", "c")
                .add(Restrictions.eq("c.rateCard", productBundle.getRateCard()))
                .add(Restrictions.le("r.startDate", date))
                .add(catalog == null ? Restrictions.isNull("catalog") : Restrictions.eq("catalog", catalog));
        if (currency != null) {
            criteria.add(Restrictions.eq("currencyValue", currency));
        }
        return criteria.addOrder(Order.desc("r.startDate")).addOrder(Order.desc("r.id")).addOrder(Order.desc("id"))
                .list();
    }
}
