package com.vmops.service.impl;

import com.vmops.model.RateCardCharge;
import com.vmops.persistence.ProductBundleDAO;
import com.vmops.service.ProductBundleService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("productBundleService")
@Transactional
public class ProductBundleServiceImpl implements ProductBundleService {

    @Autowired
    private ProductBundleDAO productBundleDAO;

    @Override
    public RateCardCharge saveRateCardCharge(RateCardCharge rateCardCharge) {
        productBundleDAO.saveGenericEntity(rateCardCharge);
        return rateCardCharge;
    }
}
