/* Stand-in for the model of Alipay's data report RPC service (not served): what is reported. */
package com.alipay.tscenter.biz.rpc.report.general.model;

import java.util.HashMap;
import java.util.Map;

public class DataReportRequest {
    public String bizType;
    public Map<String, String> bizData = new HashMap<>();
}
