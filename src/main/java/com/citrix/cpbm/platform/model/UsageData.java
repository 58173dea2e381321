package com.citrix.cpbm.platform.model;

import com.vmops.model.ServiceInstance;
import com.vmops.model.ServiceUsageType;
import com.vmops.model.User;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapKeyColumn;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One usage record of the cloud: a quantity of one usage type that a user incurred on a service
 * instance on one day, with the values of the usage type's discriminators (name to value).
 */
@Entity
@Table(name = "usage_records")
public class UsageData {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @ManyToOne
    private ServiceInstance serviceInstance;

    @ManyToOne
    private ServiceUsageType serviceUsageType;

    @ManyToOne
    private User user;

    @Temporal(TemporalType.DATE)
    private Date usageDate;

    private BigDecimal quantity;

    @ElementCollection
    @CollectionTable(name = "usage_record_discriminators", joinColumns = @JoinColumn(name = "usageData_id"))
    @MapKeyColumn(name = "discriminatorName")
    @Column(name = "discriminatorValue")
    private Map<String, String> discriminators;

    /**
     * Whether the record is already written into the users' daily usage.
     */
    private boolean processed;

    public ServiceInstance getServiceInstance() {
        return serviceInstance;
    }

    public ServiceUsageType getServiceUsageType() {
        return serviceUsageType;
    }

    public User getUser() {
        return user;
    }

    public Date getUsageDate() {
        return usageDate;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public Map<String, String> getDiscriminators() {
        return discriminators;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }
}
