package com.citrix.cpbm.platform.spi;

/**
 * What a cloud service offers: its resource types and their properties.
 */
public interface MetadataRegistry {
}
