/*
 * A plain record of one saved account and its server session details. Numbers start at 0 and
 * strings at empty, except login_key, which starts null. Setters store values without any checks.
 */
package com.quadalix.cn.login;

public class LoginItem{
	/**
	 * UserId and TeamId, with password and time, are what AlarmLogic.onLoginPush sends to
	 * connectLogin.
	 */
	private int UserId = 0;
	private String account="";
	private String password = "";
	/**
	 * An int, so a seconds count fits but a millisecond count does not.
	 */
	private int time = 0;
	private int TeamId = 0;
	private int user_type = 0;
	/**
	 * Empty IP and port 0 until a login result fills them.
	 */
	private String logic_server_ip = "";
	private int logic_server_port = 0;
	private String team_name = "";
	private int department_id = 0;
	private int peer_team_id = 0;
	private int peer_user_id = 0;
	private String related_login_key = "";
	/**
	 * Stored as a raw int; no range is enforced.
	 */
	private int is_enabled = 0;
	/**
	 * Unlike related_login_key this starts null, so getLogin_key returns null until set.
	 */
	private String  login_key;
	
	

	public int getUserId() {
	    return UserId;
	}

	public void setUserId(int userId) {
	    UserId = userId;
	}

	public String getPassword() {
	    return password;
	}

	public void setPassword(String password) {
	    this.password = password;
	}

	public int getTeamId() {
	    return TeamId;
	}

	public void setTeamId(int teamId) {
	    TeamId = teamId;
	}

	public String getLogic_server_ip() {
	    return logic_server_ip;
	}

	public void setLogic_server_ip(String logic_server_ip) {
	    this.logic_server_ip = logic_server_ip;
	}

	public int getLogic_server_port() {
	    return logic_server_port;
	}

	public void setLogic_server_port(int logic_server_port) {
	    this.logic_server_port = logic_server_port;
	}

	public String getAccount() {
	    return account;
	}

	public void setAccount(String account) {
	    this.account = account;
	}

	public int getTime() {
	    return time;
	}

	public void setTime(int time) {
	    this.time = time;
	}

	public String getTeam_name() {
	    return team_name;
	}

	public void setTeam_name(String team_name) {
	    this.team_name = team_name;
	}

	public int getDepartment_id() {
	    return department_id;
	}

	public void setDepartment_id(int department_id) {
	    this.department_id = department_id;
	}

	public int getPeer_team_id() {
	    return peer_team_id;
	}

	public void setPeer_team_id(int peer_team_id) {
	    this.peer_team_id = peer_team_id;
	}

	public int getPeer_user_id() {
	    return peer_user_id;
	}

	public void setPeer_user_id(int peer_user_id) {
	    this.peer_user_id = peer_user_id;
	}

	public String getRelated_login_key() {
	    return related_login_key;
	}

	public void setRelated_login_key(String related_login_key) {
	    this.related_login_key = related_login_key;
	}

	public int getIs_enabled() {
	    return is_enabled;
	}

	public void setIs_enabled(int is_enabled) {
	    this.is_enabled = is_enabled;
	}

	public String getLogin_key() {
	    return login_key;
	}

	public void setLogin_key(String login_key) {
	    this.login_key = login_key;
	}

	public int getUser_type() {
		return user_type;
	}

	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}


}
