/*
 * Stand-in for the Alipay RPC library's HTTP client (the library is not served). Alipay's gateway server
 * is not rebuilt: this client answers in process, from what it is sent, and keeps what it was sent.
 * logCollect answers {"success":true} for a payload whose "log" is not empty; report answers success
 * when the request names its bizType.
 */
package com.alipay.android.phone.mrpc.core;

import android.content.Context;

import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class h implements w {
    public final List<Object> sent = Collections.synchronizedList(new ArrayList<>());

    public h(Context context) {
    }

    @Override
    public <T> T a(Class<T> service, aa config) {
        Object impl = service == BugTrackMessageService.class
                ? (BugTrackMessageService) this::logCollect
                : (DataReportService) this::report;
        return service.cast(impl);
    }

    private String logCollect(String payload) {
        sent.add(payload);
        boolean success;
        try {
            success = !new JSONObject(payload).optString("log").isEmpty();
        } catch (JSONException e) {
            success = false;
        }
        return "{\"success\":" + success + "}";
    }

    private DataReportResult report(DataReportRequest request) {
        sent.add(request);
        DataReportResult result = new DataReportResult();
        result.success = request.bizType != null && !request.bizType.isEmpty();
        result.resultCode = result.success ? "OK" : "bizType missing";
        return result;
    }
}
