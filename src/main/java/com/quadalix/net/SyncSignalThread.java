package com.quadalix.net;

import com.quadalix.cn.login.LoginJsonManager;

import org.talbenor.data.TeamApplication;

/**
 * One heartbeat check. It sends a heartbeat, waits 10 s, and starts the restart thread unless a
 * response was handled meanwhile. TcpLogic sets SyncSignalType to 2 when it handles a response
 * while a check runs.
 */
public class SyncSignalThread extends Thread {

    private TcpManager mTcpManager;
    private LoginJsonManager mLoginJsonManager;

    public SyncSignalThread(TeamApplication mApplication, TcpManager mTcpManager) {
        super();
        this.mTcpManager = mTcpManager;
        this.mLoginJsonManager = new LoginJsonManager(mApplication.getClientAPI());
    }

    @Override
    public void run() {
        super.run();
        // 0 means no check is running; any other value makes this run do nothing.
        if (mTcpManager.SyncSignalType == 0) {
            mTcpManager.SyncSignalType = 1;
            try {
                byte[] data = mLoginJsonManager.getHeartbeat();
                mTcpManager.onAddSendData(false, data);

                Thread.sleep(1000 * 10);

                if (mTcpManager.SyncSignalType != 2) {
                    mTcpManager.onStartRestartThread();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Reset even after an interrupt, so later checks can run.
            mTcpManager.SyncSignalType = 0;
        }
    }
}
