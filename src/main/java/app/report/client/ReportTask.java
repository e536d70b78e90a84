/*
 * Runnable that makes one report call through the service DataReporter hands out and always stores
 * some result through the static DataReporter.setLastResult, even when the call throws.
 */
package app.report.client;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

/**
 * 上报线程：调用数据反馈服务，把结果写入 DataReporter。
 */
public class ReportTask implements Runnable {
    public DataReporter dataReporter;
    public DataReportRequest dataReportRequest;

    public ReportTask(DataReporter dataReporter, DataReportRequest dataReportRequest) {
        this.dataReporter = dataReporter;
        this.dataReportRequest = dataReportRequest;
    }

    @Override
    public void run() {
        DataReportResult result;
        try {
            result = DataReporter.getDataReportService(dataReporter).report(dataReportRequest);
        } catch (Throwable e) {
            //调用失败时写入失败结果，免得 report() 等到超时
            result = new DataReportResult();
            result.success = false;
            // The exception's toString is appended, so an IllegalStateException with message
            // "gateway down" yields "report failed: java.lang.IllegalStateException: gateway
            // down".
            result.resultCode = "report failed: " + e;
        }
        DataReporter.setLastResult(result);
    }
}
