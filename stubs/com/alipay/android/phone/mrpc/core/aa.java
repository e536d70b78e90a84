/* Stand-in for the Alipay RPC library's client settings (the library is not served): a(String) sets the product name. */
package com.alipay.android.phone.mrpc.core;

public class aa {
    public String productName;

    public void a(String productName) {
        this.productName = productName;
    }
}
