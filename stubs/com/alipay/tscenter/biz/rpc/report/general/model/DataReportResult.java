/* Stand-in for the model of Alipay's data report RPC service (not served): the answer to a report. */
package com.alipay.tscenter.biz.rpc.report.general.model;

public class DataReportResult {
    public boolean success;
    public String resultCode;
}
