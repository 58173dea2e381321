/*
 * Asks ProductBundleService for the bundle revisions of service instance 1 and resource type 1,
 * with no filters, through channel 1 for user 603. It expects an empty list on a day before the
 * catalog's first revision.
 */
package service;

import com.vmops.persistence.ServiceInstanceDao;
import com.vmops.persistence.ServiceResourceTypeDAO;
import com.vmops.service.ProductBundleService;

import common.ServiceTestsBase;

import java.util.Collections;

import org.joda.time.LocalDate;
import org.junit.Assert;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class ProductBundleOfferTest extends ServiceTestsBase {

    @Autowired
    private ProductBundleService productBundleService;

    @Autowired
    private ServiceInstanceDao serviceInstanceDao;

    @Autowired
    private ServiceResourceTypeDAO serviceResourceTypeDAO;

    @Test
    public void testNoBundlesBeforeTheCatalogsFirstRevision() {
        // LocalDate.toDate gives the start of that day in the default time zone.
        Assert.assertTrue(productBundleService.getProductBundleRevisions(serviceInstanceDao.find(1L),
                serviceResourceTypeDAO.find(1L), Collections.<String, String> emptyMap(), channelDAO.find(1L),
                userDAO.find(603L), new LocalDate(2010, 6, 1).toDate()).isEmpty());
    }
}
