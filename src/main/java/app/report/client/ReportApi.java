/*
 * Contract of the data-feedback service: report submits one request and returns its result, and
 * collectLog submits a log line and answers whether it was taken.
 */
package app.report.client;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;

/**
 * 数据反馈API。
 */
public interface ReportApi {
    DataReportResult report(DataReportRequest dataReportRequest) throws InterruptedException;

    boolean collectLog(String log) throws JSONException;
}
