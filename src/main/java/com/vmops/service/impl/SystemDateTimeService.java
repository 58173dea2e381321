package com.vmops.service.impl;

import com.vmops.service.DateTimeService;

import java.util.Date;

/**
 * The clock of the machine the portal runs on.
 */
public class SystemDateTimeService implements DateTimeService {

    @Override
    public Date getCurrentDate() {
        return new Date();
    }
}
