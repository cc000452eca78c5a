package com.alnolia.base.callback

/**
 * Reports one outcome: success carries a message and result, fail a reason.
 */
interface XCallBack {
    fun success(msg: String, result: String)
    fun fail(reason: String)
}
