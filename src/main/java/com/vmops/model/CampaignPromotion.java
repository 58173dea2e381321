package com.vmops.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A marketing campaign, named by its code, whose promotion tenants take up by entering its promo
 * code.
 */
@Entity
@Table(name = "campaign_promotions")
public class CampaignPromotion {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String code;

    private String promoCode;

    @ManyToOne
    private User createBy;

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCreateBy(User createBy) {
        this.createBy = createBy;
    }
}
