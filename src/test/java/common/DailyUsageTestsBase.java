/*
 * Supports tests of the usage pipeline. initializeDB loads four databases (cloud, usage, portal,
 * reports) from CSV datasets and can then lay a test-specific dataset over portal and reports. It
 * also copies the injected initializers into static fields so that the static resetDbBack can
 * reload the default datasets later. The pipeline steps are meant to run in the order collection,
 * mediation, writer, rating. They hand data along through the static usageDataList and
 * productUsageDataList fields, so each step works on whatever the previous call left there.
 */
package common;

import com.citrix.cpbm.platform.model.ProductUsageData;
import com.citrix.cpbm.platform.model.UsageData;
import com.vmops.billing.job.service.BillingProcess;
import com.vmops.internal.service.UsageService;
import com.vmops.model.Tenant;
import com.vmops.portal.config.SearchParams;
import com.vmops.service.MediationStrategy;
import com.vmops.service.TenantService;
import com.vmops.service.UsageWriter;
import com.vmops.usage.model.UserDailyUsage;
import com.vmops.usage.persistence.UserDailyUsageDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public abstract class DailyUsageTestsBase extends ServiceTestsBase {

    protected Logger logger = Logger.getLogger(DailyUsageTestsBase.class);
    protected Random random = new Random(System.currentTimeMillis());

    @Autowired
    private DbUnitInitializer dbUnitInitializerCloud;
    @Autowired
    protected UserDailyUsageDAO userDailyUsageDAO;

    @Autowired
    private DbUnitInitializer dbUnitInitializerUsage;

    @Autowired
    private DbUnitInitializer dbUnitInitializer;

    @Autowired
    private DbUnitInitializer dbUnitInitializerReports;

    /**
     * These static copies exist because resetDbBack is static and cannot reach the instance
     * fields. They stay null until initializeDB has run, so calling resetDbBack before that throws
     * a NullPointerException.
     */
    private static DbUnitInitializer dbUnitInitializerCloudOld;
    private static DbUnitInitializer dbUnitInitializerUsageOld;
    private static DbUnitInitializer dbUnitInitializerOld;
    private static DbUnitInitializer dbUnitInitializerReportsOld;

    @Autowired
    protected MediationStrategy mediationStrategy;

    @Autowired
    protected UsageService usageService;

    @Autowired
    protected UsageWriter usageWriter;

    @Autowired
    protected TenantService tenantService;

    @Autowired
    @Qualifier("usageRatingService")
    private BillingProcess usageRatingService;

    @Autowired
    DriverManagerDataSource dbunitDataSource;

    @Autowired
    DriverManagerDataSource dbunitDataSourceReports;

    /**
     * Because this field is static, it is shared by every instance of a subclass and keeps its
     * contents between test methods. executeCollection replaces the whole list rather than adding
     * to it.
     */
    protected static List<UsageData> usageDataList = new ArrayList<UsageData>();

    /**
     * Despite the name, this is a map keyed by each raw usage record. executeMediation fills it
     * and executeWriter passes it unchanged to the writer.
     */
    protected static Map<UsageData, List<ProductUsageData>> productUsageDataList = new HashMap<UsageData, List<ProductUsageData>>();
    protected static List<UserDailyUsage> userDailyUsageList = new ArrayList<UserDailyUsage>();

    /**
     * Each base dataset directory is loaded in full first. The optional overlay is then loaded
     * with table-ordering files, so that its rows are added on top of the base portal and reports
     * data.
     */
    public final void initializeDB(String dataSetDir) throws Exception {
        dbUnitInitializerCloudOld = dbUnitInitializerCloud;
        dbUnitInitializerUsageOld = dbUnitInitializerUsage;
        dbUnitInitializerOld = dbUnitInitializer;
        dbUnitInitializerReportsOld = dbUnitInitializerReports;

        dbUnitInitializerCloud.setDataSetDir(new ClassPathResource("csvdatasetsforacton/cloud/"));
        dbUnitInitializerCloud.populateDatabase();
        dbUnitInitializerUsage.setDataSetDir(new ClassPathResource("csvdatasetsforacton/usage/"));
        dbUnitInitializerUsage.populateDatabase();
        dbUnitInitializer.setDataSetDir(new ClassPathResource("csvdatasetsforacton/portal/"));
        dbUnitInitializer.populateDatabase();
        dbUnitInitializerReports.setDataSetDir(new ClassPathResource("csvdatasetsforacton/reports/"));
        dbUnitInitializerReports.populateDatabase();
        // A null directory loads only the base datasets. A non-null one does the same overlay that
        // setTestData performs.
        if (dataSetDir != null) {
            dbUnitInitializer.setDataSetDir(new ClassPathResource(dataSetDir));
            dbUnitInitializer.populateDatabase(CustomCsvURLDataSet.TableOrderingFiles.PORTAL);
            dbUnitInitializerReports.setDataSetDir(new ClassPathResource(dataSetDir));
            dbUnitInitializerReports.populateDatabase(CustomCsvURLDataSet.TableOrderingFiles.REPORTS);
        }
    }

    /**
     * Reloads only the portal and reports schemas from the given directory and leaves cloud and
     * usage as they are. It is therefore meant to follow an earlier initializeDB.
     */
    public final void setTestData(String dataSetDir) throws Exception {
        dbUnitInitializer.setDataSetDir(new ClassPathResource(dataSetDir));
        dbUnitInitializer.populateDatabase(CustomCsvURLDataSet.TableOrderingFiles.PORTAL);

        dbUnitInitializerReports.setDataSetDir(new ClassPathResource(dataSetDir));
        dbUnitInitializerReports.populateDatabase(CustomCsvURLDataSet.TableOrderingFiles.REPORTS);
    }

    protected void executeCollection() {
        usageDataList = usageService.getAllUsageData();
    }

    /**
     * Mediates whatever executeCollection last stored. Without that call it works on the empty
     * initial list or on a previous test's data.
     */
    protected void executeMediation() {
        productUsageDataList = mediationStrategy.mediate(usageDataList);
    }

    /**
     * When cleanUDU is true, all user daily usage rows are deleted and the writer's preProcess
     * runs before writing. When it is false, the new rows are written on top of the existing ones.
     */
    protected void executeWriter(boolean cleanUDU) {
        if (cleanUDU) {
            clearUDUsages();
            usageWriter.preProcess();
        }
        usageWriter.write(productUsageDataList);
    }

    /**
     * Sorting by usageDate in descending order with at most one result makes the single element
     * the most recent row. The method returns null when the DAO returns null or an empty list.
     */
    protected UserDailyUsage findLatestUserDailyUsage(Long tenantId, Long userId) {
        Map<String, Object> conditions = new HashMap<String, Object>();
        SearchParams params = new SearchParams();
        List<UserDailyUsage> result;
        params.setOrderBy("usageDate", SearchParams.Order.DESC);
        params.setMaxResults(1);
        conditions.put("userId", userId);
        conditions.put("tenantId", tenantId);
        result = userDailyUsageDAO.findByCriteria(params, conditions);
        if (result != null && result.size() > 0) {
            return result.get(0);
        }

        return null;
    }

    /**
     * With an id, only that tenant is rated, looked up by its "id" parameter. With null, all
     * tenants are listed, but only the tenant whose id equals 28 is passed to the rating process.
     */
    protected void executeRating(Long tenant_id) {
        if (tenant_id != null) {
            usageRatingService.process(tenantService.getTenantByParam("id", tenant_id, true).getParam());
        } else {
            List<Tenant> tenants = tenantService.list(0, 0, null, null, true, null, null, null, null, null, null, null, null);
            for (Tenant tenant : tenants) {
                if (tenant.getId() == 28)
                    usageRatingService.process(tenant.getParam());
            }
        }
    }

    /**
     * Rows are deleted one at a time. The flush pushes the deletes to the database so a following
     * writer run starts from an empty table.
     */
    protected void clearUDUsages() {
        List<UserDailyUsage> uduList = userDailyUsageDAO.findAll(null);
        for (UserDailyUsage udu : uduList) {
            userDailyUsageDAO.delete(udu);
        }
        userDailyUsageDAO.flush();
    }

    /**
     * Reloads the default csvdatasets directories through the static copies. It only works after
     * initializeDB has run in the same JVM.
     */
    protected static void resetDbBack() throws Exception {
        dbUnitInitializerCloudOld.setDataSetDir(new ClassPathResource("csvdatasets/cloud/"));
        dbUnitInitializerCloudOld.populateDatabase();
        dbUnitInitializerUsageOld.setDataSetDir(new ClassPathResource("csvdatasets/usage/"));
        dbUnitInitializerUsageOld.populateDatabase();
        dbUnitInitializerOld.setDataSetDir(new ClassPathResource("csvdatasets/portal/"));
        dbUnitInitializerOld.populateDatabase();
        dbUnitInitializerReportsOld.setDataSetDir(new ClassPathResource("csvdatasets/reports/"));
        dbUnitInitializerReportsOld.populateDatabase();
    }
}
