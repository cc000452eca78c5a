/*
 * Callback interface with no declared members, so implementing it requires no methods.
 */
package com.alnolia.base.callback

interface DownloadCallBack
