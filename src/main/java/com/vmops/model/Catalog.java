/*
 * Stores a channel's catalog: its name, description, creator and timestamps, with its supported
 * currencies and a back-reference to its channel.
 */
package com.vmops.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The set of products and bundles a channel offers, with their prices.
 * Its prices override the reference price book's and change in revisions of their own.
 */
@Entity
@Table(name = "catalogs")
public class Catalog {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String name;

    private String description;

    @Temporal(TemporalType.TIMESTAMP)
    private Date createdAt;

    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedAt;

    @ManyToOne
    private User createdBy;

    /**
     * Channel owns this one-to-one through its catalog field. setChannel changes only this
     * in-memory side, and the link is stored only through Channel.
     */
    @OneToOne(mappedBy = "catalog")
    private Channel channel;

    /**
     * SupportedCurrency owns the link, so each added currency also needs its catalog set. Cascade
     * ALL carries saves and deletes of the catalog to its currencies, and the list starts empty
     * instead of null.
     */
    @OneToMany(mappedBy = "catalog", cascade = CascadeType.ALL)
    private List<SupportedCurrency> supportedCurrencies = new ArrayList<SupportedCurrency>();

    public Catalog() {
    }

    public Catalog(String name, String description, Date createdAt, Date updatedAt, User createdBy) {
        this.name = name;
        this.description = description;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.createdBy = createdBy;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public List<SupportedCurrency> getSupportedCurrencies() {
        return supportedCurrencies;
    }
}
