/* Stand-in for the Huawei AR Engine exception of the same name (com.huawei.hiar, Huawei's repository only).
 * Unchecked, and no subclass of the others: HwArActivity catches several of them together. */
package com.huawei.hiar.exceptions;

public class ARFatalException extends RuntimeException {
}
