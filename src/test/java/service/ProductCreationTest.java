/*
 * Checks where a new product appears. It is created with two COMBINE mediation rules on the same
 * usage type, one tied to revision 2 and one to revision 3. It must then be listed under revision
 * 2, the earlier of the two.
 */
package service;

import com.vmops.model.MediationRule;
import com.vmops.model.Product;
import com.vmops.model.ServiceInstance;
import com.vmops.persistence.RevisionDAO;
import com.vmops.persistence.ServiceInstanceDao;
import com.vmops.service.ProductService;

import common.ServiceTestsBase;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class ProductCreationTest extends ServiceTestsBase {

    @Autowired
    private ProductService productService;

    @Autowired
    private RevisionDAO revisionDAO;

    @Autowired
    private ServiceInstanceDao serviceInstanceDao;

    @Test
    public void testProductJoinsInTheEarliestRevisionOfItsRules() {
        ServiceInstance serviceInstance = serviceInstanceDao.find(1L);
        Product product = new Product(null, "Two Revisions", "Two Revisions", "", getRootUser());
        product.setServiceInstance(serviceInstance);
        // The reference price book's revisions 2 (2012-05-15) and 3 (2013-01-01), the later one last.
        Set<MediationRule> rules = new LinkedHashSet<MediationRule>();
        // Builds one rule per revision id, 2 then 3.
        for (long revisionId = 2L; revisionId <= 3L; revisionId++) {
            MediationRule rule = new MediationRule();
            rule.setServiceInstance(serviceInstance);
            // Takes whichever usage type the service's set yields first, so both rules share it.
            rule.setServiceUsageType(serviceInstance.getService().getServiceUsageTypes().iterator().next());
            rule.setOperator(MediationRule.Operator.COMBINE);
            rule.setCreatedBy(getRootUser());
            rule.setRevision(revisionDAO.find(revisionId));
            rules.add(rule);
        }
        productService.createProduct(product, rules);
        // contains compares with Product.equals against the products listed for revision 2.
        Assert.assertTrue(productService.listProducts(revisionDAO.find(2L)).contains(product));
    }
}
