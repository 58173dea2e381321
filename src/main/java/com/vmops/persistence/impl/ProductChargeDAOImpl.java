/*
 * Lists product charges whose revision has started by a date, newest revision first. For any
 * product and currency, the first row listed therefore comes from the latest started revision.
 */
package com.vmops.persistence.impl;

import com.vmops.model.Catalog;
import com.vmops.model.CurrencyValue;
import com.vmops.model.Product;
import com.vmops.model.ProductCharge;
import com.vmops.persistence.ProductChargeDAO;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository("productChargeDAO")
public class ProductChargeDAOImpl extends GenericHibernateDAO<ProductCharge> implements ProductChargeDAO {

    @SuppressWarnings("unchecked")
    @Override
    public List<ProductCharge> findByDate(Product product, Catalog catalog, CurrencyValue currency, Date date) {
        Criteria criteria = createCriteria().createAlias("revision", "r").add(Restrictions.le("r.startDate", date))
                .add(catalog == null ? Restrictions.isNull("catalog") : Restrictions.eq("catalog", catalog));
        if (product != null) {
            criteria.add(Restrictions.eq("product", product));
        }
        if (currency != null) {
            criteria.add(Restrictions.eq("currencyValue", currency));
        }
        // Ties on revision start are broken by revision id, then charge id, all descending.
        return criteria.addOrder(Order.desc("r.startDate")).addOrder(Order.desc("r.id"))
                .addOrder(Order.desc("id")).list();
    }
}
