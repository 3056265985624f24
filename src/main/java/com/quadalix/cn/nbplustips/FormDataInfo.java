/*
 * Holds one form's header values and four lists of nested records: columns, admin users, nodes and
 * report teams. Records are built only through the add methods, which create the inner objects.
 * Each indexed getter returns a freshly made default record instead of throwing when the position
 * is out of range, so callers should loop up to the matching size method.
 */
package com.quadalix.cn.nbplustips;

import java.util.ArrayList;

public class FormDataInfo {

	/**
	 * Fields start as 0 or "", so the getters return null only if a setter is given null.
	 */
	private int form_id = 0;
	private String title = "";
	private String creator_str = "";
	private String report_time = "";
	private int parent_team_id = 0;
	/**
	 * The lists are created once and never replaced; only the admin list can be emptied.
	 */
	private ArrayList<ColumnInfo> column_list = new ArrayList<ColumnInfo>();
	private ArrayList<AdminUserInfo> admin_user_list = new ArrayList<AdminUserInfo>();
	private ArrayList<NodeInfo> node_info_list = new ArrayList<NodeInfo>();
	private ArrayList<TeamInfo> report_team_list = new ArrayList<TeamInfo>();

	public int getForm_id() {
		return form_id;
	}

	public void setForm_id(int form_id) {
		this.form_id = form_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreator_str() {
		return creator_str;
	}

	public void setCreator_str(String creator_str) {
		this.creator_str = creator_str;
	}

	public String getReport_time() {
		return report_time;
	}

	public void setReport_time(String report_time) {
		this.report_time = report_time;
	}

	public int getParent_team_id() {
		return parent_team_id;
	}

	public void setParent_team_id(int parent_team_id) {
		this.parent_team_id = parent_team_id;
	}

	/**
	 * Appends in call order, so position n in getColumnInfo is the nth added column.
	 */
	public void addColumnInfo(int column_id, String column_name,
			String column_unit) {
		ColumnInfo info = new ColumnInfo(column_id, column_name, column_unit);
		this.column_list.add(info);
	}

	public int getColumnListSize() {
		return this.column_list.size();
	}

	/**
	 * Example: with two columns, position 2 or -1 returns a ColumnInfo with id 0 and empty name
	 * and unit, which looks the same as a real column holding those values.
	 */
	public ColumnInfo getColumnInfo(int position) {
		if (position >= 0 && position < getColumnListSize()) {
			return this.column_list.get(position);
		}
		return new ColumnInfo();
	}

	/**
	 * Entries added here always get flag 1 through the three-argument constructor.
	 */
	public void addAdminUserData(int vip_id, String vip_name, String vip_pic) {
		AdminUserInfo info = new AdminUserInfo(vip_id, vip_name, vip_pic);
		this.admin_user_list.add(info);
	}

	public int getAdminUserListSize() {
		return this.admin_user_list.size();
	}

	/**
	 * Returns the live list, so changes made through it also change getAdminUserListSize and
	 * getAdminUserInfo.
	 */
	public ArrayList<AdminUserInfo> getAdminUserList() {
		return this.admin_user_list;

	}

	/**
	 * The only way to empty a list; the other three can only grow.
	 */
	public void clearAdmingUserList() {
		this.admin_user_list.clear();
	}

	public AdminUserInfo getAdminUserInfo(int position) {
		if (position >= 0 && position < getAdminUserListSize()) {
			return this.admin_user_list.get(position);
		}
		return new AdminUserInfo();
	}

	/**
	 * The node record carries both the node and its reporting user's id, name and picture.
	 */
	public void addNodeInfo(int node_id, String node_name, int report_uid,
			String report_uName, String report_upic) {
		NodeInfo info = new NodeInfo(node_id, node_name, report_uid,
				report_uName, report_upic);
		this.node_info_list.add(info);
	}

	public int getNodeInfoListSize() {
		return this.node_info_list.size();
	}

	/**
	 * Out-of-range positions give a NodeInfo with zero ids and empty strings.
	 */
	public NodeInfo getNodeInfo(int position) {
		if (position >= 0 && position < getNodeInfoListSize()) {
			return this.node_info_list.get(position);
		}
		return new NodeInfo();
	}

	public void addTeamInfo(int team_id, String team_name) {
		TeamInfo info = new TeamInfo(team_id, team_name);
		this.report_team_list.add(info);

	}


	public int getTeamInfoListSize() {
		return this.report_team_list.size();
	}

	/**
	 * Out-of-range positions give a TeamInfo with id 0 and an empty name.
	 */
	public TeamInfo getTeamInfo(int position) {
		if (position >= 0 && position < getTeamInfoListSize()) {
			return this.report_team_list.get(position);
		}
		return new TeamInfo();
	}

	/**
	 * Has no setters, so a column is fixed once it is added.
	 */
	class ColumnInfo {
		private int column_id;
		private String column_name;
		private String column_unit;

		public ColumnInfo() {
			this.column_id = 0;
			this.column_name = "";
			this.column_unit = "";
		}

		public ColumnInfo(int column_id, String column_name, String column_unit) {
			this.column_id = column_id;
			this.column_name = column_name;
			this.column_unit = column_unit;
		}

		public int getColumn_id() {
			return column_id;
		}

		public String getColumn_name() {
			return column_name;
		}

		public String getColumn_unit() {
			return column_unit;
		}

	}

	/**
	 * Public, unlike the other nested records. Its flag is 1 unless the four-argument constructor
	 * sets it, and it is the only field setFlag can change afterwards.
	 */
	public class AdminUserInfo {
		private int user_id;
		private String user_name;
		private String user_pic;
		private int flag;

		public AdminUserInfo() {
			this.user_id = 0;
			this.user_name = "";
			this.user_pic = "";
			this.flag = 1;

		}

		public AdminUserInfo(int user_id, String user_name, String user_pic) {
			this.user_id = user_id;
			this.user_name = user_name;
			this.user_pic = user_pic;
			this.flag = 1;

		}

		/**
		 * The only constructor that lets a caller choose the flag.
		 */
		public AdminUserInfo(int user_id, String user_name, String user_pic,
				int flag) {
			this.user_id = user_id;
			this.user_name = user_name;
			this.user_pic = user_pic;
			this.flag = flag;
		}

		public int getUser_id() {
			return user_id;
		}

		public String getUser_name() {
			return user_name;
		}

		public String getUser_pic() {
			return user_pic;
		}

		public int getFlag() {
			return flag;
		}

		public void setFlag(int flag) {
			this.flag = flag;
		}
	}

	/**
	 * Fully mutable through its setters; objects returned by getNodeInfo are the stored ones, so
	 * changes to them persist in the list.
	 */
	class NodeInfo {
		private int node_id;
		private String node_name;
		private int report_uid;
		private String report_uName;
		private String report_upic;

		public NodeInfo() {
			this.node_id = 0;
			this.node_name = "";
			this.report_uid = 0;
			this.report_uName = "";
			this.report_upic = "";
		}

		public NodeInfo(int node_id, String node_name, int report_uid,
				String report_uName, String report_upic) {
			this.node_id = node_id;
			this.node_name = node_name;
			this.report_uid = report_uid;
			this.report_uName = report_uName;
			this.report_upic = report_upic;
		}

		public int getNode_id() {
			return node_id;
		}

		public void setNode_id(int node_id) {
			this.node_id = node_id;
		}

		public String getNode_name() {
			return node_name;
		}

		public void setNode_name(String node_name) {
			this.node_name = node_name;
		}

		public int getReport_uid() {
			return report_uid;
		}

		public void setReport_uid(int report_uid) {
			this.report_uid = report_uid;
		}

		public String getReport_uName() {
			return report_uName;
		}

		public void setReport_uName(String report_uName) {
			this.report_uName = report_uName;
		}

		public String getReport_upic() {
			return report_upic;
		}

		public void setReport_upic(String report_upic) {
			this.report_upic = report_upic;
		}
	}

	/**
	 * Mutable like NodeInfo, but a default object returned for a bad position is not stored, so
	 * changes to it are lost.
	 */
	class TeamInfo {
		private int team_id;
		private String team_name;

		public TeamInfo() {
			this.team_id = 0;
			this.team_name = "";
		}

		public TeamInfo(int team_id, String team_name) {
			this.team_id = team_id;
			this.team_name = team_name;
		}

		public int getTeam_id() {
			return team_id;
		}

		public void setTeam_id(int team_id) {
			this.team_id = team_id;
		}

		public String getTeam_name() {
			return team_name;
		}

		public void setTeam_name(String team_name) {
			this.team_name = team_name;
		}
	}
}
