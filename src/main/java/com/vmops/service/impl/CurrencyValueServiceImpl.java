/*
 * Looks up a currency by its code through the currency value DAO within a Spring transaction,
 * passing the code through unchanged and returning whatever the DAO finds.
 */
package com.vmops.service.impl;

import com.vmops.model.CurrencyValue;
import com.vmops.persistence.CurrencyValueDAO;
import com.vmops.service.CurrencyValueService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("currencyValueService")
@Transactional
public class CurrencyValueServiceImpl implements CurrencyValueService {

    @Autowired
    private CurrencyValueDAO currencyValueDAO;

    @Override
    public CurrencyValue locateBYCurrencyCode(String currencyCode) {
        return currencyValueDAO.findByCurrencyCode(currencyCode);
    }
}
