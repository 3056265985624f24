/*
 * Operations a TCP connection manager exposes: login and logic connects, stopping and closing,
 * starting and stopping the worker and restart threads, queuing and sending data, receiving, and
 * re-login.
 */
package com.quadalix.net;

public interface TcpInterface {

    void onLoginConnect(String ip, int port, byte[] data);

    boolean onLogicConnect(String ip, int port, byte[] data, boolean isRestart);

    void onStopConnect();

    void onCloseConnect();

    void onStartTcpThread();

    void onStopTcpThread();

    void onStartRestartThread();

    void onStopRestartThread();

    void onDestroyTcp();

    boolean onAddSendData(boolean isFirst, byte[] data);

    boolean onSendData();

    boolean onRecvStart(TcpConnect mTcpConnect);

    void onRestartLogin();

    void onStartStateTcp();
}
