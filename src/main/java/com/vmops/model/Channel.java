/*
 * Maps a named sales channel to the channels table as a JPA entity. Each channel points at no more
 * than one catalog, and callers read and replace that catalog through its accessors.
 */
package com.vmops.model;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A sales channel through which tenants come and buy.
 */
@Entity
@Table(name = "channels")
public class Channel {

    public enum ChannelType {
        CHANNEL
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String name;

    /**
     * The type is stored as the constant's name, so renaming CHANNEL would leave rows saved under
     * the old name unreadable.
     */
    @Enumerated(EnumType.STRING)
    private ChannelType type;

    @ManyToOne
    private Catalog catalog;

    /**
     * JPA needs this no-argument constructor to build channels when loading rows. The id stays
     * null until the database assigns it on insert.
     */
    public Channel() {
    }

    public Channel(String name, ChannelType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(ChannelType type) {
        this.type = type;
    }

    public Catalog getCatalog() {
        return catalog;
    }

    public void setCatalog(Catalog catalog) {
        this.catalog = catalog;
    }
}
