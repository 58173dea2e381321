/*
 * Stores a promotion code linked to one campaign promotion. The two-argument constructor sets both
 * fields, and only the code has a getter.
 */
package com.vmops.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A code that tenants enter to take up a campaign's promotion.
 */
@Entity
@Table(name = "promotion_tokens")
public class PromotionToken {

    /**
     * Assigned by the database on insert (IDENTITY), so it stays null until the token is
     * persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String code;

    /**
     * Several tokens may point to the same campaign promotion.
     */
    @ManyToOne
    private CampaignPromotion campaignPromotion;

    /**
     * JPA needs this no-argument constructor to create instances when it loads rows.
     */
    public PromotionToken() {
    }

    public PromotionToken(String code, CampaignPromotion campaignPromotion) {
        this.code = code;
        this.campaignPromotion = campaignPromotion;
    }

    public String getCode() {
        return code;
    }
}
