/*
 * Reports a call's outcome: success gets msg and result, fail a reason.
 */
package com.alnolia.base.callback;

public interface XCallBack {
    void success(String msg, String result);
    void fail(String reason);
}
