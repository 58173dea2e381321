/*
 * Stores the fact that a tenant took up a promotion token, dated by its start date. The
 * constructor sets all three fields. Only the token can be read back, and its code is reachable
 * through getCode.
 */
package com.vmops.model;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A promotion a tenant took up with a token, from its start date on.
 */
@Entity
@Table(name = "tenant_promotions")
public class TenantPromotion {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @ManyToOne
    private Tenant tenant;

    /**
     * Several TenantPromotion rows may point to the same token, so nothing in this mapping stops
     * one code from being taken up by several tenants.
     */
    @ManyToOne
    private PromotionToken promotionToken;

    @Temporal(TemporalType.TIMESTAMP)
    private Date startDate;

    /**
     * JPA needs this no-argument constructor to create instances when it loads rows.
     */
    public TenantPromotion() {
    }

    public TenantPromotion(Tenant tenant, PromotionToken promotionToken, Date startDate) {
        this.tenant = tenant;
        this.promotionToken = promotionToken;
        this.startDate = startDate;
    }

    public PromotionToken getPromotionToken() {
        return promotionToken;
    }
}
