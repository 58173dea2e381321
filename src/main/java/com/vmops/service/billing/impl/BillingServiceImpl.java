/*
 * Reads a tenant's account statements through the statement DAO inside a Spring transaction,
 * passing every filter and paging argument through unchanged.
 */
package com.vmops.service.billing.impl;

import com.vmops.model.Tenant;
import com.vmops.model.billing.AccountStatement;
import com.vmops.persistence.billing.AccountStatementDAO;
import com.vmops.service.billing.BillingService;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("billingService")
@Transactional
public class BillingServiceImpl implements BillingService {

    @Autowired
    private AccountStatementDAO accountStatementDAO;

    @Override
    public List<AccountStatement> getAccountStatements(Tenant tenant, AccountStatement.State state, Integer page,
            Integer perPage, Boolean oldestFirst, Date startDate, Date endDate) {
        // Filtering by state and dates, paging and ordering all happen in the DAO, and null
        // arguments reach it as they are.
        return accountStatementDAO.getAccountStatements(tenant, state, page, perPage, oldestFirst, startDate, endDate);
    }
}
