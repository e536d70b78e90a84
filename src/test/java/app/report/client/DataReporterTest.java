/*
 * Robolectric tests of DataReporter's report and collectLog. Results are checked through the last
 * entry of the sent list on the object in its rpcClient field, and one test uses a reporter whose
 * service throws.
 */
package app.report.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alipay.android.phone.mrpc.core.h;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataReporterTest {
    final DataReporter reporter = DataReporter.getInstance(RuntimeEnvironment.getApplication(), "shop");
    final List<Object> sent = ((h) reporter.rpcClient).sent;

    @Test
    public void reportReturnsTheServicesAnswer() throws Exception {
        DataReportRequest order = new DataReportRequest();
        order.bizType = "order";
        order.bizData.put("id", "1");
        DataReportResult result = reporter.report(order);
        assertSame(order, sent.get(sent.size() - 1));
        assertTrue(result.success);

        // An empty request comes back unsuccessful, and a null request yields null rather than a
        // result.
        assertFalse(reporter.report(new DataReportRequest()).success);
        assertNull(reporter.report(null));
    }

    @Test
    public void collectLogIsTrueWhenTheServiceTakesIt() throws Exception {
        assertTrue(reporter.collectLog("crash at checkout"));
        assertEquals("{\"log\":\"crash at checkout\"}", sent.get(sent.size() - 1));
        int calls = sent.size();
        // Whitespace-only text is refused and the sent list does not grow, so nothing went out for
        // it.
        assertFalse(reporter.collectLog(" \t"));
        assertEquals(calls, sent.size());
    }

    /**
     * The 10-second timeout fails the test if report waits instead of picking up the failed result
     * that ReportTask stores at once.
     */
    @Test(timeout = 10000)
    public void failingReportCallGivesAFailedResultAtOnce() throws Exception {
        DataReporter failing = new DataReporter(RuntimeEnvironment.getApplication(), "shop");
        failing.dataReportService = request -> {
            throw new IllegalStateException("gateway down");
        };
        DataReportResult result = failing.report(new DataReportRequest());
        assertFalse(result.success);
        // ReportTask puts the exception's toString into resultCode, and that string includes the
        // message.
        assertTrue(result.resultCode.contains("gateway down"));
    }
}
