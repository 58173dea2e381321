/*
 * JPA entity for one row of user_daily_usages: the amount of one product that one user of one
 * tenant used on one calendar day. A row starts at zero quantity and unrated; callers grow it
 * through addQuantity and later mark it rated.
 */
package com.vmops.usage.model;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The quantity of a product a user used on one day, and whether it has been rated.
 */
@Entity
@Table(name = "user_daily_usages")
public class UserDailyUsage {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private Long tenantId;

    private Long userId;

    private Long productId;

    @Temporal(TemporalType.DATE)
    private Date usageDate;

    /**
     * Stored with four decimal places, so 1.23456 added in memory is persisted at scale 4;
     * starting at ZERO lets addQuantity work on a fresh row.
     */
    @Column(precision = 19, scale = 4)
    private BigDecimal quantity = BigDecimal.ZERO;

    private boolean rated;

    public UserDailyUsage() {
    }

    /**
     * Leaves quantity at zero and rated false; the id is assigned by the database on insert.
     */
    public UserDailyUsage(Long tenantId, Long userId, Long productId, Date usageDate) {
        this.tenantId = tenantId;
        this.userId = userId;
        this.productId = productId;
        this.usageDate = usageDate;
    }

    public Long getUserId() {
        return userId;
    }

    public Long getProductId() {
        return productId;
    }

    public Date getUsageDate() {
        return usageDate;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    /**
     * Accumulates into a new BigDecimal, for example 2 then 1 gives 3; a null argument throws
     * NullPointerException from BigDecimal.add.
     */
    public void addQuantity(BigDecimal more) {
        quantity = quantity.add(more);
    }

    public boolean isRated() {
        return rated;
    }

    public void setRated(boolean rated) {
        this.rated = rated;
    }
}
