/*
 * Base for engines that send JCE requests through ProtocolManagerProxy and turn the answers into
 * success or failure calls keyed by a local seq. sendRequest maps the proxy's requestId to that
 * seq. onProtocolRequestFinish removes the mapping and then calls onRequestSuccessed or
 * onRequestFailed. A request cancelled through cancelRequest has lost its mapping, so its late
 * answer produces no call at all. Response heads with ret 0 also update the shared
 * ProtocolEnvironment.
 */
package com.tencent.qvrplay.presenter.module;

import android.util.Log;
import android.util.SparseIntArray;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.protocol.IProtocolListener;
import com.tencent.qvrplay.protocol.ProtocolManagerProxy;
import com.tencent.qvrplay.protocol.environment.ProtocolEnvironment;
import com.tencent.qvrplay.protocol.qjce.RspHead;
import com.tencent.qvrplay.utils.CommonUtil;

public abstract class BaseModuleEngine implements IProtocolListener {

    private static final String TAG = "BaseModuleEngine";

    //用来存放发送出去的请求的key-value的键值对
    private SparseIntArray requestSeqs;

    public BaseModuleEngine() {
        //初始化一个存放发送出去的请求的键值对空间
        requestSeqs = new SparseIntArray();
    }

    private void init() {
    }

    /**
     * A seq of zero or below is replaced with a fresh one, which is why callers can pass -1.
     * Subclasses see the returned seq in their callbacks, never the proxy's requestId.
     */
    protected int sendRequest(int seq, JceStruct request) {
        if (seq <= 0) {
            seq = nextSeq();
        }
        int requestId;
        // Held until the id is stored: the answer is handled on the main thread, and engines send
        // from other threads too.
        synchronized (requestSeqs) {
            //返回的是一个requestId
            requestId = ProtocolManagerProxy.sendRequest(request, this);
            //将这个请求id存进集合空间中
            requestSeqs.put(requestId, seq);
        }
        Log.d(TAG, "send requestId = " + requestId + " seq = " + seq);
        return seq;
    }

    /**
     * Searches the map by value, a linear scan that stops at the first matching entry. It then
     * cancels that requestId in the proxy and drops the mapping so a late answer is ignored.
     * Returns false when the seq is unknown, already answered or already cancelled.
     */
    protected boolean cancelRequest(int seq) {
        synchronized (requestSeqs) {
            int index = requestSeqs.indexOfValue(seq);
            if (index >= 0) {
                int requestId = requestSeqs.keyAt(index);
                ProtocolManagerProxy.cancelRequest(requestId);
                requestSeqs.delete(requestId);
                return true;
            } else {
                return false;
            }
        }
    }

    protected int sendRequest(JceStruct request) {
        return sendRequest(nextSeq(), request);
    }

    protected int nextSeq() {
        return CommonUtil.nextSequence();
    }

    /**
     * 请求成功返回的的处理函数
     */
    protected abstract void onRequestSuccessed(int seq, JceStruct request, JceStruct response);

    /**
     * 请求失败的处理函数
     */
    protected abstract void onRequestFailed(int seq, int errorCode, JceStruct request, JceStruct response);

    /**
     * 对回调的请求头进行更新的函数
     */
    @Override
    public void onHeadReceived(RspHead head) {
        // Only heads with ret 0 are stored; a null head or a nonzero ret leaves the environment
        // unchanged.
        if (null != head && 0 == head.ret) {
            ProtocolEnvironment.getInstance().updateHead(head);
        }
    }

    /**
     * 对请求反馈的处理函数
     */
    @Override
    public void onProtocolRequestFinish(int requestId, int errorCode, JceStruct request,
                                        JceStruct response) {
        Log.d("jdoe","BaseModuleEngine onProtocoRequestFinish errorCode = " + errorCode);
        int seq;
        synchronized (requestSeqs) {
            // -1 marks a requestId with no mapping, for example one already cancelled, and such an
            // answer is dropped without any callback.
            seq = requestSeqs.get(requestId, -1);
            requestSeqs.delete(requestId);
        }
        if (seq != -1) {
            // errorCode 0 with a null request or response still counts as a failure, so
            // onRequestFailed can receive errorCode 0 and must not assume a nonzero code.
            if (errorCode == 0 && (null != response) && (null != request)) {
                onRequestSuccessed(seq, request, response);
            } else {
                onRequestFailed(seq, errorCode, request, response);
            }
        }
    }
}
