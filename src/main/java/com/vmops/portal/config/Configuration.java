package com.vmops.portal.config;

import org.springframework.stereotype.Component;

/**
 * The portal's settings.
 */
@Component("config")
public class Configuration {
}
