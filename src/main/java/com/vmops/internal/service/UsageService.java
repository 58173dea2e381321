package com.vmops.internal.service;

import com.citrix.cpbm.platform.model.UsageData;

import java.util.List;

/**
 * Reads the usage records of the cloud.
 */
public interface UsageService {

    List<UsageData> getAllUsageData();
}
