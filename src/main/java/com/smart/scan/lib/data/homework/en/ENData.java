/*
 * Also inherits result and itemList of Item from OutputData; ScanBox parses HOMEWORK_EN scans into
 * this type.
 */
package com.smart.scan.lib.data.homework.en;

import com.smart.scan.lib.data.OutputData;
import com.smart.scan.lib.data.homework.math.Item;

/**
 * 英语作文批改的输出：批改内容在 compositionContext 中。
 */
public class ENData extends OutputData<Item> {
    public CompositionContext compositionContext;
}
