package com.vmops.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * One priced line of a rate card.
 */
@Entity
@Table(name = "rate_card_components")
public class RateCardComponent {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String description;

    @ManyToOne
    private RateCard rateCard;

    /**
     * Whether its charge recurs every billing period; otherwise it is charged once, on activation.
     * The column default lets seed rows leave it out.
     */
    @Column(columnDefinition = "boolean default false")
    private boolean recurring;

    public Long getId() {
        return id;
    }

    public boolean isRecurring() {
        return recurring;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRateCard(RateCard rateCard) {
        this.rateCard = rateCard;
    }
}
