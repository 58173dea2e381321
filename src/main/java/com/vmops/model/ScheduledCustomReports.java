package com.vmops.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A report a user asked to be sent to him on a schedule.
 */
@Entity
@Table(name = "scheduled_custom_reports")
public class ScheduledCustomReports {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
}
