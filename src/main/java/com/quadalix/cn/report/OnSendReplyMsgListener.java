/*
 * Callback that receives a reply's classify code and its text content.
 */
package com.quadalix.cn.report;

public interface OnSendReplyMsgListener {

    void onSendReplyMsg(int classify, String content);

}
