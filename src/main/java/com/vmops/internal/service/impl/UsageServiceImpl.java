/*
 * Exposes every stored usage record by passing a null argument to the usage DAO's findAll.
 */
package com.vmops.internal.service.impl;

import com.citrix.cpbm.platform.model.UsageData;
import com.vmops.internal.service.UsageService;
import com.vmops.usage.persistence.UsageDataDAO;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("usageService")
@Transactional
public class UsageServiceImpl implements UsageService {

    @Autowired
    private UsageDataDAO usageDataDAO;

    @Override
    public List<UsageData> getAllUsageData() {
        return usageDataDAO.findAll(null);
    }
}
