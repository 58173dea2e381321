/*
 * Round-trips each event payload type through the XML marshaller and back, checking that the
 * restored object has the same class, is equal, has the same hashCode and returns the same values
 * from selected getters. Every test marshals into a fresh DOM document from one static
 * DocumentBuilder, then unmarshals that document's node, so no XML text or file is involved.
 * Marshalling and unmarshalling use the same Spring bean seen through two interfaces.
 */
package event;

import com.vmops.event.AccountActivationRequestEvent;
import com.vmops.event.BillingInfoUpdate;
import com.vmops.event.DeviceFraudDetectionEvent;
import com.vmops.event.EmailTemplateEvent;
import com.vmops.event.InvoiceEmail;
import com.vmops.event.PasswordResetRequest;
import com.vmops.event.PendingChangeRejected;
import com.vmops.event.SendReport;
import com.vmops.event.TenantActivation;
import com.vmops.event.TenantCreation;
import com.vmops.event.TrialExpiryWarning;
import com.vmops.event.TrialSuspended;
import com.vmops.event.UserCreation;
import com.vmops.event.VerifyEmailRequest;
import com.vmops.internal.service.EmailService;
import com.vmops.model.Address;
import com.vmops.model.CreditCard;
import com.vmops.model.DeviceFraudDetectionAudit;
import com.vmops.model.Tenant;
import com.vmops.model.TrialAccount;
import com.vmops.utils.URL;

import common.ServiceTestsBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import javax.annotation.Resource;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;

import junit.framework.Assert;

import org.apache.log4j.Logger;
import org.junit.Test;
import org.springframework.oxm.Marshaller;
import org.springframework.oxm.Unmarshaller;
import org.springframework.test.context.ContextConfiguration;

@ContextConfiguration(inheritLocations = true, locations = {
    "classpath:/applicationContext-testevent.xml"
})
public class MessageConversionTest extends ServiceTestsBase {

    private static Logger logger = Logger.getLogger(MessageConversionTest.class);

    // The same "marshaller" bean is injected here and below, once as a Marshaller and once as an
    // Unmarshaller.
    @Resource(name = "marshaller")
    Marshaller marshaller;
    
    @Resource(name = "marshaller")
    Unmarshaller unmarshaller;
    
    // Shared by all tests; it only creates empty documents, each test getting its own.
    static DocumentBuilder builder; 

    static {
        // If the builder cannot be created the error is only logged and builder stays null, so
        // every test then throws a NullPointerException at builder.newDocument().
        try {
            builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (Exception ex) {
            logger.error("Error found...", ex);
        }
    }

    @Test
    public void testPasswordReset() throws Exception {
        PasswordResetRequest expected = new PasswordResetRequest("testuser");
            
        // DOMResult wraps a new empty document; marshal writes the payload's root element into it,
        // and getNode() returns that document for reading back.
        DOMResult result = new DOMResult(builder.newDocument());
        marshaller.marshal(expected, result);
        
        // The unmarshaller picks the class from the XML alone, so the instanceof check below
        // proves the right type was rebuilt.
        Object found = unmarshaller.unmarshal(new DOMSource(result.getNode()));
        
        Assert.assertTrue(found instanceof PasswordResetRequest);
        // found is a new instance, so this passes only if equals compares field values rather than
        // identity.
        Assert.assertEquals(expected, found);
        
        // make sure equals and hashcode work ok.
        Assert.assertEquals(expected.hashCode(), found.hashCode());
        
        // make sure property getters present in class and working fine
        Assert.assertEquals(expected.getUsername(), ((PasswordResetRequest)found).getUsername());
    }
    
    @Test
    public void testUserCreation() throws Exception {
        UserCreation expected = new UserCreation("testuser");
        
        DOMResult result = new DOMResult(builder.newDocument());
        marshaller.marshal(expected, result);
        
        Object found = unmarshaller.unmarshal(new DOMSource(result.getNode()));
        
        Assert.assertTrue(found instanceof UserCreation);
        Assert.assertEquals(expected, found);
        
        // make sure equals and hashcode work ok.
        Assert.assertEquals(expected.hashCode(), found.hashCode());
        
        // make sure property getters present in class and working fine
        Assert.assertEquals(expected.getUsername(), ((UserCreation)found).getUsername());
    }
    
    @Test
    public void testVerifyEmailRequest() throws Exception {
        VerifyEmailRequest expected = new VerifyEmailRequest("testuser");
        
        DOMResult result = new DOMResult(builder.newDocument());
        marshaller.marshal(expected, result);
        
        Object found = unmarshaller.unmarshal(new DOMSource(result.getNode()));
        
        Assert.assertTrue(found instanceof VerifyEmailRequest);
        Assert.assertEquals(expected, found);
        
        // make sure equals and hashcode work ok.
        Assert.assertEquals(expected.hashCode(), found.hashCode());
        
        // make sure property getters present in class and working fine
        Assert.assertEquals(expected.getUsername(), ((VerifyEmailRequest)found).getUsername());
    }
    
    @Test
    public void testTenantCreation() throws Exception {
        TenantCreation expected = new TenantCreation("testtenant");
        
        DOMResult result = new DOMResult(builder.newDocument());
        marshaller.marshal(expected, result);
        
        Object found = unmarshaller.unmarshal(new DOMSource(result.getNode()));
        
        Assert.assertTrue(found instanceof TenantCreation);
        Assert.assertEquals(expected, found);
        
        // make sure equals and hashcode work ok.
        Assert.assertEquals(expected.hashCode(), found.hashCode());
        
        // make sure property getters present in class and working fine
        Assert.assertEquals(expected.getAccountId(), ((TenantCreation)found).getAccountId());
    }
    
    @Test
    public void testTenantActivation() throws Exception {
        TenantActivation expected = new TenantActivation("testuser");
        
        DOMResult result = new DOMResult(builder.newDocument());
        marshaller.marshal(expected, result);
        
        Object found = unmarshaller.unmarshal(new DOMSource(result.getNode()));
        
        Assert.assertTrue(found instanceof TenantActivation);
        Assert.assertEquals(expected, found);
        
        // make sure equals and hashcode work ok.
        Assert.assertEquals(expected.hashCode(), found.hashCode());
        
        // make sure property getters present in class and working fine
        Assert.assertEquals(expected.getAccountId(), ((TenantActivation)found).getAccountId());
    }
    
    @Test
    public void testAccountActivationRequest() throws Exception {
        // The payload carries both the tenant and its owner, so both must survive the round trip.
        Tenant tenant = createTenantWithOwner();
        AccountActivationRequestEvent expected = new AccountActivationRequestEvent(tenant, tenant.getOwner());
        
        DOMResult result = new DOMResult(builder.newDocument());
        marshaller.marshal(expected, result);
        
        Object found = unmarshaller.unmarshal(new DOMSource(result.getNode()));
        
        Assert.assertTrue(found instanceof AccountActivationRequestEvent);
        Assert.assertEquals(expected, found);
        
        // make sure property getters are present in class and working fine.
        Assert.assertEquals(expected.hashCode(), found.hashCode());
        // The tenant is further compared by UUID, which checks the nested object's getter after
        // unmarshalling.
        Assert.assertEquals(expected.getTenant().getUuid(), ((AccountActivationRequestEvent)found).getTenant().getUuid());
    }
    
    @Test
    public void testBillingInfoUpdate() throws Exception {
        Tenant tenant = createTenantWithOwner();
        // The same address object goes both into the payload and inside the credit card, so it is
        // marshalled twice in one document.
        Address address = VALID_BILLING_ADDRESS;
        CreditCard creditCard = new CreditCard("VISA", "4111-1111-1111-1111", 5,
                                               2015, "123", "Test Name", VALID_BILLING_ADDRESS);
        // Tenant, address and card are three nested objects that equals below must compare after
        // the round trip.
        BillingInfoUpdate expected = new BillingInfoUpdate(tenant, address, creditCard);
        
        DOMResult result = new DOMResult(builder.newDocument());
        marshaller.marshal(expected, result);
        
        Object found = unmarshaller.unmarshal(new DOMSource(result.getNode()));
        
        Assert.assertTrue(found instanceof BillingInfoUpdate);
        Assert.assertEquals(expected, found);
        
        // make sure property getters are present in class and working fine.
        Assert.assertEquals(expected.hashCode(), found.hashCode());
        Assert.assertEquals(expected.getTenant().getUuid(), ((BillingInfoUpdate)found).getTenant().getUuid());
    }
    
    @Test
    public void testDeviceFraudDetectionEvent() throws Exception {
        Tenant tenant = createTenantWithOwner();
        // The audit is filled with placeholder values; only their surviving the round trip
        // matters.
        DeviceFraudDetectionAudit fraudDetectionAudit = new DeviceFraudDetectionAudit(new Date(),"Test", "Test", "Test", 111, "Test", "Test", "Test", "TEst");
        // The owner's first and last names come from the tenant built above rather than literals.
        DeviceFraudDetectionEvent  expected = new DeviceFraudDetectionEvent(fraudDetectionAudit,"Test", "test@example.com", "111111111", tenant.getOwner().getFirstName(), tenant.getOwner().getLastName());
        DOMResult result = new DOMResult(builder.newDocument());
        marshaller.marshal(expected, result);
        
        Object found = unmarshaller.unmarshal(new DOMSource(result.getNode()));
        Assert.assertTrue(found instanceof DeviceFraudDetectionEvent);
        Assert.assertEquals(expected, found);
        
        // make sure property getters are present in class and working fine.
        Assert.assertEquals(expected.hashCode(), found.hashCode());
        // Compares the nested audit with equals, so the audit class itself must compare by value.
        Assert.assertEquals(expected.getFraudDetectionAudit(),((DeviceFraudDetectionEvent)found).getFraudDetectionAudit() );  
    }
    
    @Test 
    public void testEmailTemplateEvent() throws Exception {
    	// The template is passed as the enum constant's name string, not the enum, so the round
    	// trip is of a plain string.
    	EmailTemplateEvent expected = new EmailTemplateEvent(
                EmailService.EmailTemplate.ACCOUNT_ACTIVATE.name(), "test@example.com", "en_US");
        DOMResult result = new DOMResult(builder.newDocument());
        marshaller.marshal(expected, result);
        
        Object found = unmarshaller.unmarshal(new DOMSource(result.getNode()));
        
        Assert.assertTrue(found instanceof EmailTemplateEvent);
        Assert.assertEquals(expected, found);
        
        // make sure property getters are present in class and working fine.
        Assert.assertEquals(expected.hashCode(), found.hashCode());
        // Both the address and the requested template are checked, since they are separate fields
        // of the payload.
        Assert.assertEquals(expected.getEmailaddress(),((EmailTemplateEvent)found).getEmailaddress() );  
        Assert.assertEquals(expected.getRequestedTemplate(),((EmailTemplateEvent)found).getRequestedTemplate() );
    }
    
    @Test
    public void testPendingChangeRejected() throws Exception {
        Tenant tenant = createTenantWithOwner();
        // The owner user is nested in the payload; the three strings are placeholders.
        PendingChangeRejected expected = new PendingChangeRejected(tenant.getOwner(), "Test", "Test", "Test");
        DOMResult result = new DOMResult(builder.newDocument());
        marshaller.marshal(expected, result);
        
        Object found = unmarshaller.unmarshal(new DOMSource(result.getNode()));
        
        Assert.assertTrue(found instanceof PendingChangeRejected);
        Assert.assertEquals(expected, found);
        
        // make sure property getters are present in class and working fine.
        Assert.assertEquals(expected.hashCode(), found.hashCode());
        // getUser comparison relies on the user type's equals after unmarshalling.
        Assert.assertEquals(expected.getUser(),((PendingChangeRejected)found).getUser() );  
        Assert.assertEquals(expected.getChangedStateTo(),((PendingChangeRejected)found).getChangedStateTo() );
    }
    
    @Test
    public void testSendReport() throws Exception {
        // The URL is built from host, port, context and path parts, and its equality after the
        // round trip is checked below through getReportImageURL.
        SendReport expected = new SendReport(getRootUser(), new String[]{"",""}, "subject", new URL("host", 8080, "cpbm", "/portal", true));
        DOMResult result = new DOMResult(builder.newDocument());
        marshaller.marshal(expected, result);
        
        Object found = unmarshaller.unmarshal(new DOMSource(result.getNode()));
        
        Assert.assertTrue(found instanceof SendReport);
        Assert.assertEquals(expected, found);
        
        // make sure property getters are present in class and working fine.
        Assert.assertEquals(expected.hashCode(), found.hashCode());
        // User, image URL and subject are each checked separately, beyond the whole-object
        // equality above.
        Assert.assertEquals(expected.getUser(),((SendReport)found).getUser() );  
        Assert.assertEquals(expected.getReportImageURL(),((SendReport)found).getReportImageURL() );
        Assert.assertEquals(expected.getSubject(),((SendReport)found).getSubject());
    }
    
    @Test
    public void testTrialExpiryWarning() throws Exception {
        Tenant tenant = createTenantWithOwner();
        // The trial account is created only to supply an id; the payload carries that id, not the
        // account.
        TrialAccount trialAccount = new TrialAccount(tenant);
        // Only the trial account id is carried, so the check below compares a single value.
        TrialExpiryWarning expected = new TrialExpiryWarning(trialAccount.getId());
        DOMResult result = new DOMResult(builder.newDocument());
        marshaller.marshal(expected, result);
        
        Object found = unmarshaller.unmarshal(new DOMSource(result.getNode()));
        
        Assert.assertTrue(found instanceof TrialExpiryWarning);
        Assert.assertEquals(expected, found);
        
        // make sure property getters are present in class and working fine.
        Assert.assertEquals(expected.hashCode(), found.hashCode());
        Assert.assertEquals(expected.getTrialAccountId(),((TrialExpiryWarning)found).getTrialAccountId() );  
    }

    @Test
    public void testTrialSuspended() throws Exception {
        Tenant tenant = createTenantWithOwner();
        TrialAccount trialAccount = new TrialAccount(tenant);
        // Same set-up as the expiry warning test, but for the suspended payload.
        TrialSuspended expected = new TrialSuspended(trialAccount.getId());
        DOMResult result = new DOMResult(builder.newDocument());
        marshaller.marshal(expected, result);
        
        Object found = unmarshaller.unmarshal(new DOMSource(result.getNode()));
        
        Assert.assertTrue(found instanceof TrialSuspended);
        Assert.assertEquals(expected, found);
        
        // make sure property getters are present in class and working fine.
        Assert.assertEquals(expected.hashCode(), found.hashCode());
        Assert.assertEquals(expected.getTrialAccountId(),((TrialSuspended)found).getTrialAccountId());  
    }

    @Test
    public void testInvoiceEmail() throws Exception {
        // An empty user list and date strings keep the payload minimal; new File only names a path
        // and does not touch the file system.
        InvoiceEmail expected = new InvoiceEmail(new ArrayList<>(), "01/01/2012", "01/02/2012", new File("/test"), "subject", "username");
        DOMResult result = new DOMResult(builder.newDocument());
        marshaller.marshal(expected, result);        
        Object found = unmarshaller.unmarshal(new DOMSource(result.getNode()));        
        Assert.assertTrue(found instanceof InvoiceEmail);
        Assert.assertEquals(expected, found);
        // make sure property getters are present in class and working fine.
        Assert.assertEquals(expected.hashCode(), found.hashCode());
        // Each of the list, file and both date strings is compared on its own so a lost field
        // shows up by name.
        Assert.assertEquals(expected.getLstUser(),((InvoiceEmail)found).getLstUser());
        Assert.assertEquals(expected.getInvoicePDF(),((InvoiceEmail)found).getInvoicePDF());
        Assert.assertEquals(expected.getBillingStartDate(),((InvoiceEmail)found).getBillingStartDate());
        Assert.assertEquals(expected.getBillingEndDate(),((InvoiceEmail)found).getBillingEndDate());
    }
}
