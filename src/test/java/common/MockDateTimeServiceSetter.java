package common;

import com.vmops.service.DateTimeService;

import java.util.Date;

/**
 * The test context's clock: it shows the date a test sets, or the real time when none is set.
 */
public class MockDateTimeServiceSetter implements DateTimeService {

    private Date currentDate;

    /**
     * With null the clock goes back to the real time.
     */
    public void setCurrentDate(Date currentDate) {
        this.currentDate = currentDate;
    }

    @Override
    public Date getCurrentDate() {
        return currentDate == null ? new Date() : new Date(currentDate.getTime());
    }
}
