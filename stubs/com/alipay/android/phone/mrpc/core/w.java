/* Stand-in for the Alipay RPC library's client (the library is not served): a(service, settings) gives a service. */
package com.alipay.android.phone.mrpc.core;

public interface w {
    <T> T a(Class<T> service, aa config);
}
