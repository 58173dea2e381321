package com.vmops.service;

import java.util.Date;

/**
 * The portal's clock: every job and service that needs "now" asks it.
 */
public interface DateTimeService {

    Date getCurrentDate();
}
