/*
 * Reads one framed packet at a time from a TcpConnect, decodes it with ClientAPI into a request id
 * and JSON strings, and hands each string to JsonLogic on a worker pool. A packet starts with a
 * 10-byte header whose first four bytes must match PackageFirstHeadTag and whose bytes 8 and 9
 * give the total packet length. Handling a response also moves TcpManager.SyncSignalType from 1 to
 * 2.
 */
package com.quadalix.net;

import com.quadalix.cn.login.JsonLogic;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_JSON_DATA;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.talbenor.data.TeamApplication;

public class TcpLogic {
    private final int PackageFirstHeadTagLen = 10;
    private final byte[] PackageFirstHeadTag = {0x50, 0x43, 0x48, 0x43};
    private ClientAPI mWaClientAPI;
    private TcpManager mTcpManager;
    private JsonLogic mJsonLogic;
    private ExecutorService mExecutorService;
    /**
     * The single-thread pool keeps most responses in arrival order; the three-thread pool handles
     * the ids listed in getExecutorService, possibly concurrently.
     */
    private ExecutorService mMaxExecutorService;

    public TcpLogic(TeamApplication mApplication, TcpManager mTcpManager) {
        super();
        this.mTcpManager = mTcpManager;
        this.mWaClientAPI = mApplication.getClientAPI();
        this.mJsonLogic = new JsonLogic(mApplication);
        mExecutorService = Executors.newFixedThreadPool(1);
        mMaxExecutorService = Executors.newFixedThreadPool(3);
    }

    /**
     * Returns false when the header cannot be read, its tag does not match, the length is not
     * larger than the header, or the body read fails. The header is copied into data so ClientAPI
     * gets the whole packet.
     */
    public boolean recvData(TcpConnect mTcpConnect) {
        boolean isRecv = false;
        byte[] temp = new byte[PackageFirstHeadTagLen];
        if (mTcpConnect.OnRecv(temp, 0)) {
            if (checkFirstPackageHeadTag(temp)) {
                int size = GetPackageSizeInfo(temp);
                if (size > PackageFirstHeadTagLen) {
                    byte[] data = new byte[size];
                    System.arraycopy(temp, 0, data, 0, PackageFirstHeadTagLen);
                    if (mTcpConnect.OnRecv(data, PackageFirstHeadTagLen)) {
                        isRecv = onRspData(data);
                    }
                }
            }
        }
        return isRecv;
    }

    public int GetPackageSizeInfo(byte[] temp) {
        // Big-endian unsigned 16-bit length, so a whole packet is at most 65535 bytes; bytes 0x01
        // and 0x2C give 300.
        return ((temp[8] & 0xFF) << 8) | (temp[9] & 0xFF);
    }

    public boolean checkFirstPackageHeadTag(byte[] temp) {
        return temp[0] == PackageFirstHeadTag[0] && temp[1] == PackageFirstHeadTag[1]
                && temp[2] == PackageFirstHeadTag[2] && temp[3] == PackageFirstHeadTag[3];
    }

    private boolean onRspData(byte[] data) {

        boolean isTrue = false;
        if (data != null) {
            OUT_JSON_DATA mJsonData = new OUT_JSON_DATA();
            boolean isData = mWaClientAPI.onGetRspJson(data, data.length, mJsonData);
            if (isData) {
                Object[] array = mJsonData.getJson_array();
                if (array != null) {
                    final int Requst_id = mJsonData.getRequst_id();

                    for (int i = 0; i < array.length; i++) {
                        final String json = (String) array[i];
                        getExecutorService(Requst_id).submit(new Runnable() {
                            public void run() {
                                // Marks that a response arrived during a heartbeat check, which
                                // SyncSignalThread checks.
                                if (mTcpManager.SyncSignalType == 1) {
                                    mTcpManager.SyncSignalType = 2;
                                }
                                mJsonLogic.switchJson(Requst_id, json);
                            }
                        });
                    }
                }
            }
            // True for any non-null packet, even one ClientAPI cannot decode, since the JSON is
            // processed later on the pools.
            isTrue = true;
        }
        return isTrue;
    }

    // These response ids are handled on the larger thread pool
    private ExecutorService getExecutorService(int Requst_id) {
        switch (Requst_id) {
            case 161:
            case 193:
            case 222:
            case 267:
            case 292:
                return mMaxExecutorService;
        }
        return mExecutorService;
    }
}
