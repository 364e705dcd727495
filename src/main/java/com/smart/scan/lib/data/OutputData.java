/*
 * Both accessors return the parsed fields as they are, so either may be null when the response
 * omits it.
 */
package com.smart.scan.lib.data;

import java.util.List;

/**
 * 扫描接口的输出：result 是单个结果（文本、文件地址或异步任务 id），itemList 是结果列表。
 */
public class OutputData<T> {
    public String result;
    public List<T> itemList;

    public String optResult() {
        return result;
    }

    public List<T> optItemList() {
        return itemList;
    }
}
