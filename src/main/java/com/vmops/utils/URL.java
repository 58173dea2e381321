/*
 * Immutable, serializable value holding a portal address. It prints as a full URL, and two
 * instances are equal when every non-static field matches.
 */
package com.vmops.utils;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * The address of a page of the portal: host, port, context, path and whether it is served over
 * https.
 */
public class URL implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String host;
    private final int port;
    private final String context;
    private final String path;
    private final boolean secure;

    public URL(String host, int port, String context, String path, boolean secure) {
        this.host = host;
        this.port = port;
        this.context = context;
        this.path = path;
        this.secure = secure;
    }

    @Override
    public String toString() {
        return (secure ? "https" : "http") + "://" + host + ":" + port + "/" + context
                + (path.startsWith("/") ? "" : "/") + path;
    }

    @Override
    public boolean equals(Object obj) {
        // reflectionEquals compares all instance fields but skips static ones such as
        // serialVersionUID; reflectionHashCode reads the same fields, so equal objects hash alike.
        return obj instanceof URL && EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }
}
