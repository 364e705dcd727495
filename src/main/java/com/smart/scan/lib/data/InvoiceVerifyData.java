package com.smart.scan.lib.data;

/**
 * 发票验真结果：result 为 true 表示发票为真。
 */
public class InvoiceVerifyData {
    public Boolean result;

    public Boolean getResult() {
        return result;
    }
}
