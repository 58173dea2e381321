package com.vmops.service.billing.impl;

import com.vmops.model.Tenant;
import com.vmops.model.billing.AccountStatement;
import com.vmops.persistence.billing.AccountStatementDAO;
import com.vmops.service.DateTimeService;
import com.vmops.service.billing.BillingAdminService;

import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("billingAdminService")
@Transactional
public class BillingAdminServiceImpl implements BillingAdminService {

    @Autowired
    private AccountStatementDAO accountStatementDAO;

    @Autowired
    private DateTimeService dateTimeService;

    @Override
    public AccountStatement getOrCreateProvisionalAccountStatement(Tenant tenant) {
        LocalDate today = AccountStatement.billingDay(dateTimeService.getCurrentDate());
        for (AccountStatement statement : accountStatementDAO.getAccountStatements(tenant,
                AccountStatement.State.PROVISIONAL, null, null, null, null, null)) {
            if (statement.covers(today)) {
                return statement;
            }
        }
        return accountStatementDAO.save(new AccountStatement(tenant, today));
    }

    @Override
    public void postAccountStatement(AccountStatement accountStatement) {
        accountStatement.setState(AccountStatement.State.POSTED);
        accountStatement.setAmountToBeSettled(accountStatement.getFinalCharges());
        accountStatementDAO.save(accountStatement);
    }
}
