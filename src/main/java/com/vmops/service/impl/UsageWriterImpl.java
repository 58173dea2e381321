/*
 * Rolls raw usage records up into daily usage rows, one unrated row per user, product and date.
 * write adds each record's product quantities to the matching row, creating the row if none
 * exists, and then flags the record as processed so later calls skip it. preProcess clears that
 * flag on every record, so records passed to write after it are counted again.
 */
package com.vmops.service.impl;

import com.citrix.cpbm.platform.model.ProductUsageData;
import com.citrix.cpbm.platform.model.UsageData;
import com.vmops.model.User;
import com.vmops.service.UsageWriter;
import com.vmops.usage.model.UserDailyUsage;
import com.vmops.usage.persistence.UsageDataDAO;
import com.vmops.usage.persistence.UserDailyUsageDAO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("usageWriter")
@Transactional
public class UsageWriterImpl implements UsageWriter {

    @Autowired
    private UsageDataDAO usageDataDAO;

    @Autowired
    private UserDailyUsageDAO userDailyUsageDAO;

    @Override
    public void preProcess() {
        for (UsageData record : usageDataDAO.findAll(null)) {
            record.setProcessed(false);
        }
    }

    @Override
    public void write(Map<UsageData, List<ProductUsageData>> productUsageData) {
        for (Map.Entry<UsageData, List<ProductUsageData>> entry : productUsageData.entrySet()) {
            UsageData record = entry.getKey();
            // Records already processed are skipped, so calling write twice with the same map adds
            // their quantities only once.
            if (record.isProcessed()) {
                continue;
            }
            User user = record.getUser();
            for (ProductUsageData usage : entry.getValue()) {
                // The lookup matches only unrated rows, so usage is never added to a row that has
                // already been rated. Example: entries of 3 and 5 for the same user, product and
                // date add 8 to one row.
                Map<String, Object> conditions = new HashMap<String, Object>();
                conditions.put("userId", user.getId());
                conditions.put("productId", usage.getProduct().getId());
                conditions.put("usageDate", record.getUsageDate());
                conditions.put("rated", false);
                List<UserDailyUsage> rows = userDailyUsageDAO.findByCriteria(null, conditions);
                UserDailyUsage row = rows.isEmpty() ? userDailyUsageDAO.save(new UserDailyUsage(user.getTenant()
                        .getId(), user.getId(), usage.getProduct().getId(), record.getUsageDate())) : rows.get(0);
                row.addQuantity(usage.getQuantity());
            }
            // The flag is set only after all of the record's product entries have been added.
            record.setProcessed(true);
        }
    }
}
