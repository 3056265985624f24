/*
 * Runs one client TCP session for the app on top of its own TcpConnect, with a separate
 * short-lived connection for login. onLoginConnect sends a login payload on that temporary
 * connection, lets TcpLogic read the reply, then closes it. onLogicConnect connects the main
 * socket and starts a TcpRecvThread; if the first send succeeds, it also starts a TcpSendThread
 * that drains the queue fed by onAddSendData. Failed sends or reads call onStartRestartThread,
 * whose TcpRestartThread calls onRestartLogin to log in again with stored credentials.
 */
package com.quadalix.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quadalix.cn.login.LoginData;
import com.quadalix.cn.login.LoginItem;
import com.quadalix.cn.login.LoginJsonManager;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.SystemConfig;

public class TcpManager extends TcpConnect implements TcpInterface {

    public static final int SyncSignalIdleType = 0;
    public static final int SyncSignalSendType = 1;
    public static final int SyncSignalRevType = 2;

    /**
     * Temporary connection used only while onLoginConnect runs; null at other times, and
     * onCloseConnect closes it if a login is in progress.
     */
    private TcpConnect mLoginTcpConnect;
    private TeamApplication mApplication;

    /**
     * Outgoing payload queue shared by onAddSendData callers and the send thread; TcpSendDataInfo
     * does its own locking.
     */
    private TcpSendDataInfo mTcpSendDataInfo;
    private TcpSendThread mTcpSendThread;
    private TcpRecvThread mRecvThread;
    private TcpRestartThread mTcpRestartThread;
    private TcpLogic mTcpLogic;

    protected int SyncSignalType = SyncSignalIdleType;
    private SharedPreferences preferences;

    public TcpManager(TeamApplication application){
        this.mApplication = application;
        mTcpLogic = new TcpLogic(application, this);
        mTcpSendDataInfo = new TcpSendDataInfo();
        // The login flag is kept in the "TCP" preferences, so isLogin reflects the last setLogin
        // even after the process restarts.
        preferences = application.getSharedPreferences("TCP", Context.MODE_PRIVATE);
    }

    @Override
    public void ConnectException() {
        Intent intent = new Intent("org.work.data.Connect.Action");
        mApplication.sendBroadcast(intent);
    }


    @Override
    public void onLoginConnect(final String dstName, final int port, final byte[] data){

        new Thread() {
            public void run() {
                // Tears down any running session and its threads before the login handshake, so
                // only one connection is active.
                onStopConnect();
                try {
                    mLoginTcpConnect = new TcpConnect() {
                        @Override
                        public void ConnectException() {
                            Intent intent = new Intent("org.work.data.Connect.Action");
                            mApplication.sendBroadcast(intent);
                            // Only a logged-in session starts reconnecting; a failed first login
                            // just broadcasts.
                            if(isLogin()){
                                onStartRestartThread();
                            }
                        }
                    };

                    if(mLoginTcpConnect.onConnect(dstName, port)){
                        if(mLoginTcpConnect.onSend(data, 0, data.length)){
                            mTcpLogic.recvData(mLoginTcpConnect);
                        }
                    }
                    // Reached whether or not connect or send succeeded, so the login connection is
                    // closed after one exchange.
                    mLoginTcpConnect.OnClose();
                    mLoginTcpConnect = null;
                } catch (Exception e) {
                }
            }
        }.start();
    }

    @Override
    public boolean onLogicConnect(final String dstName, final int port, final byte[] data, boolean isLogic){
        // The flag is stored before the connection is attempted, and true is returned at once; the
        // caller never learns whether the connect or the first send worked.
        setLogin(isLogic);
        new Thread() {
            public void run() {
                if(onConnect(dstName, port)){
                    // The receive thread starts before the first send so the reply is read; the
                    // send thread is created only if that send succeeds.
                    onStartTcpThread();
                    if(onSend(data, 0, data.length)){
                        mTcpSendThread = new TcpSendThread(TcpManager.this);
                        mTcpSendThread.start();
                    }
                }
            }
        }.start();
        return true;
    }

    @Override
    public void onStartTcpThread() {
        // Stopping the old threads first keeps a single receiver, and a live connection makes the
        // restart thread unnecessary.
        onStopTcpThread();
        onStopRestartThread();
        mRecvThread = new TcpRecvThread(this,this);
        mRecvThread.start();
    }

    @Override
    public void onStartRestartThread() {
        // In experience mode there is no reconnect; listeners get a broadcast instead.
        if(!SystemConfig.getIntence(mApplication)
                .isExperience()) {
            if (mTcpRestartThread == null && isLogin()) {
                mTcpRestartThread = new TcpRestartThread(mApplication, this);
                mTcpRestartThread.start();
            }
        }else{
            Intent intent = new Intent("org.work.data.Experience.Action");
            mApplication.sendBroadcast(intent);
        }
    }

    @Override
    public void onStopTcpThread() {
        mTcpSendDataInfo.removeRestartDataList();
        if(mRecvThread != null){
            mRecvThread.onStop();
            mRecvThread = null;
        }
        if(mTcpSendThread != null){
            mTcpSendThread.onStop();
            mTcpSendThread = null;
        }
    }

    @Override
    public void onStopRestartThread() {
        if(mTcpRestartThread != null){
            mTcpRestartThread.onStop();
            mTcpRestartThread  = null;
        }
    }

    @Override
    public boolean onSendData() {
        boolean isSend = false;
        byte[] data = mTcpSendDataInfo.getFirstDataListItem();
        if(data != null){
            isSend = onSend(data, 0, data.length);
            // A failed payload goes back to the tail flagged as restart, so removeRestartDataList
            // keeps it for the next session; a false result (empty queue or failed send) makes
            // TcpSendThread wait.
            if(!isSend){
                mTcpSendDataInfo.addDataListItem(data, true);
                onStartRestartThread();
            }
        }
        return isSend;
    }

    @Override
    public boolean onAddSendData(boolean isRestart, byte[] data) {
        boolean isAdd = false;
        mTcpSendDataInfo.addDataListItem(data, isRestart);
        // With a send thread, its loop sends the payload and true is returned; otherwise the
        // payload stays queued and false is returned. In that case a sync thread starts only when
        // logged in with no restart pending.
        if(mTcpSendThread != null){
            mTcpSendThread.onRestart();
            isAdd = true;
        }else{
            if(isLogin() && mTcpRestartThread == null){
                new SyncSignalThread(mApplication, this).start();
            }
        }

        return isAdd;
    }

    @Override
    public boolean onRecvStart(TcpConnect mTcpConnect) {
        return mTcpLogic.recvData(mTcpConnect);
    }

    @Override
    public void onStartStateTcp() {
        if(isLogin()){
            new SyncSignalThread(mApplication, this).start();
        }
    }

    @Override
    public void onCloseConnect() {
        if(mLoginTcpConnect != null){
            mLoginTcpConnect.OnClose();
        }
        Heartbeat.getIntent(mApplication).onUnregisterReceiver();
        OnClose();
    }

    @Override
    public void onStopConnect() {
        onStopTcpThread();
        onCloseConnect();
    }


    @Override
    public void onRestartLogin() {
        // Logs in again with the first stored email account if its password is non-empty. The
        // restart thread is not stopped here, so it retries after each delay until
        // onStopRestartThread runs, as onStartTcpThread does.
        if(isLogin()) {
            onStopTcpThread();
            onCloseConnect();
            LoginData mData = new LoginData();
            mApplication.getSQLiteHelper().queryLoginInfo(mApplication, mData);
            if (mData.getEmailListSize() > 0) {
                String account = mData.getEmailListItem(0);
                LoginItem item = mData.getEmailMap(account);
                if (item != null && !TextUtils.isEmpty(item.getPassword())) {
                    mApplication.getLoginItem().setAccount(account);
                    mApplication.getLoginItem().setPassword(item.getPassword());
                    mApplication.getLoginItem().setTeamId(item.getTeamId());
                    LoginJsonManager mJsonManager = new LoginJsonManager(
                            mApplication.getClientAPI());
                    byte[] data = mJsonManager.getLoginAddrJson(mApplication.getLoginItem().getTeamId(), 0);
                    onLoginConnect("tcp.example", 49850, data);
                }
            }
        }
    }

    @Override
    public void onDestroyTcp() {
        // Clearing the flag first stops any failure during teardown from starting a restart
        // thread; teardown then runs off the caller's thread and also drops queued restart
        // payloads.
        setLogin(false);
        new Thread(){
            public void run() {
                onStopConnect();
                onStopRestartThread();
                mTcpSendDataInfo.clearAllDataList();
            }
        }.start();

    }

    public boolean isTcpClosed(){
        return isClosed();
    }

    public void setLogin(boolean isLogin){
        SharedPreferences.Editor editor =  preferences.edit();
        editor.putBoolean("isLogin", isLogin);
        editor.commit();
    }

    public boolean isLogin(){
        return preferences.getBoolean("isLogin", false);
    }

}
