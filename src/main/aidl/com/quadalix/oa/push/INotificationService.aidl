package com.quadalix.oa.push;

interface INotificationService {
	void connectLogin(int TeamId, int userId, String passwd, int time);
	void stopLogin();
}
