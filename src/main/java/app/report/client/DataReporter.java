/*
 * Sends data reports and log payloads through two RPC service references built in the constructor
 * from one client and one config holding the product name. report() clears the static lastResult,
 * runs a ReportTask on a new thread and polls that field until it is non-null or time runs out.
 * collectLog() calls the log service on the caller's thread and reads a success flag from its JSON
 * reply.
 */
package app.report.client;

import android.content.Context;

import com.alipay.android.phone.mrpc.core.aa;
import com.alipay.android.phone.mrpc.core.h;
import com.alipay.android.phone.mrpc.core.w;
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import app.report.util.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据反馈API的实现。
 */
public class DataReporter implements ReportApi {
    public static DataReporter instance;//对外提供单态的实例。
    /**
     * volatile so the polling loop in report() sees a write made on another thread.
     */
    public static volatile DataReportResult lastResult;//上报结果，由上报线程写入

    public w rpcClient = null;//rpc客户端
    public BugTrackMessageService bugTrackService = null;//日志收集的rpc服务引用
    public DataReportService dataReportService = null;//数据反馈的rpc服务引用

    public DataReporter(Context context, String productName) {
        aa rpcConfig = new aa();
        rpcConfig.a(productName);//设置product name。
        this.rpcClient = new h(context);
        this.bugTrackService = this.rpcClient.a(BugTrackMessageService.class, rpcConfig);
        this.dataReportService = this.rpcClient.a(DataReportService.class, rpcConfig);
    }

    /**单态生成方法，注意传递context*/
    public synchronized static DataReporter getInstance(Context context, String productName) {
        // Later calls return the first instance and ignore the context and productName they pass.
        if (instance == null) {
            instance = new DataReporter(context, productName);
        }
        return instance;
    }

    public static DataReportService getDataReportService(DataReporter dataReporter) {
        return dataReporter.dataReportService;
    }

    public static DataReportResult getLastResult() {
        return lastResult;
    }

    public static DataReportResult setLastResult(DataReportResult lastResult) {
        DataReporter.lastResult = lastResult;
        return lastResult;
    }

    //数据上报
    @Override
    public synchronized DataReportResult report(DataReportRequest dataReportRequest) throws InterruptedException {
        if(dataReportRequest == null) {
            return null;
        }
        // 500 * 12 * 50 = 300000 ms; polling in 50 ms steps while timeout >= 0 allows up to 6001
        // sleeps.
        int timeout = 500 * 12 * 50;//300s timeout
        if (dataReportService != null) {
            // Cleared before the thread starts so the loop waits for this request's answer, not
            // the previous one.
            DataReporter.setLastResult(null);
            ReportTask reportTask = new ReportTask(this, dataReportRequest);
            new Thread(reportTask).start();
            //每50ms检查一次结果，直到超时
            while((DataReporter.getLastResult()==null) && timeout>=0) {
                Thread.sleep(50);
                timeout-=50;
            }
        }
        // Null when no result arrived within the timeout.
        return DataReporter.getLastResult();
    }

    //日志收集
    @Override
    public boolean collectLog(String log) throws JSONException {
        boolean success = false;
        if(TextUtil.isBlank(log)) {
            return success;
        }
        String result = null;
        if(bugTrackService != null) {
            // Any Throwable leaves result null, so a failed call returns false instead of
            // throwing.
            try {
                result = bugTrackService.logCollect(TextUtil.toLogPayload(log));
            } catch (Throwable e) {
                //调用失败时按无结果处理
            }
            if(!TextUtil.isBlank(result)) {
                // A non-JSON reply, or a missing or non-boolean success field, throws here.
                JSONObject jsonObj = new JSONObject(result);
                success = (Boolean)jsonObj.get("success");
            }
        }
        return success;
    }

}
