/* Stand-in for Alipay's log collection RPC service (not served): the payload is a JSON object with "log". */
package com.alipay.tscenter.biz.rpc.deviceFp;

public interface BugTrackMessageService {
    String logCollect(String payload);
}
