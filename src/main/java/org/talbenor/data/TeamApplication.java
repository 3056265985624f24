/*
 * Application subclass that holds process-wide objects: the SQLite helper, the native client, the
 * TCP manager and many data holders, all exposed through getters. It also answers permission
 * questions by walking up the department tree. onCreate installs the crash handler and the SQLite
 * helper in every process, but creates analytics and the other managers only in the main process.
 * Elsewhere, those getters return null. The push service start/bind and the image loader setup run
 * in every process.
 */
package org.talbenor.data;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;

import com.quadalix.cn.apply.data.ApplyData;
import com.quadalix.cn.community.BBSTempData;
import com.quadalix.cn.customer.CustomerData;
import com.quadalix.cn.customer.pool.CustomerPoolDataManager;
import com.quadalix.cn.depart.DepartData;
import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.group.GroupData;
import com.quadalix.cn.help.HelpInfo;
import com.quadalix.cn.location.LocationManager;
import com.quadalix.cn.login.LoginItem;
import com.quadalix.cn.nb.NBData;
import com.quadalix.cn.nbplustips.NbPulsTipsDataManager;
import com.quadalix.cn.news.recent.RecentNewsData;
import com.quadalix.cn.report.ReportDataManger;
import com.quadalix.cn.report.newlyreply.NewlyReplyData;
import com.quadalix.cn.sign.SignDayItem;
import com.quadalix.cn.track.TrackManage;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoaderConfiguration;
import com.quadalix.net.TcpManager;
import com.quadalix.oa.push.PushService;
import com.quadalix.oa.push.PushServiceConnection;
import com.quadalix.update.LastVersionInfo;
import com.welsalor.teamjni.ClientAPI;
import com.umeng.commonsdk.UMConfigure;

import org.talbenor.exception.CrashHandler;
import org.talbenor.logic.FileLogic;
import org.talbenor.sql.SQLiteHelper;
import org.talbenor.system.AndroidSystem;
import org.talbenor.system.ExitOrAnnul;

public class TeamApplication extends Application {
	
	public static final int APP_TYPE = 100;
	private ClientAPI mClientAPI;
	private TcpManager mTcpManager;
	private SQLiteHelper mSQLiteHelper;
	private ExitOrAnnul mExitOrAnnul;
	private PushServiceConnection mConnection;
	private LoginItem mLoginItem;
	private UserInfo mUserInfo;
	private DepartData mDepartData;
	private GroupData mGroupData;
	private RecentNewsData mRecentNewsData;
	private LastVersionInfo mLastVersionInfo;
	private HelpInfo mSetHelpInfo;
    private ReportDataManger reportDataManger;
    private NewlyReplyData newReportReplayData;
    private ApplyData mApplyData;
	private SignDayItem mSignDayItem;
	private LocationManager mLocationManager;
	private CustomerData mCustomerData;
	private BBSTempData bbsTempData;
	private NBData mNbData;
	private NbPulsTipsDataManager pulsTipsDataManager;
    private Handler handler;
    private CustomerPoolDataManager customerPoolDataManager;

    public TeamApplication(){
        // A Handler built with no arguments binds to the constructing thread's Looper, which is
        // the main thread here. It is then handed to the image loader.
        handler = new Handler();
    }

	@Override
	public void onCreate() {
		super.onCreate();
		//注册所有未捕捉到的异常
		new CrashHandler(this);

		// Created before the process check, so the database helper exists in every process.
		mSQLiteHelper = new SQLiteHelper();

		// Only the process named "com.quadalix.oa" builds the managers below.
		if(AndroidSystem.getIntent().getCurProcessName(this, "com.quadalix.oa")){
			/* 友盟统计 */
			UMConfigure.init(this, "UMENG_APP_KEY_PLACEHOLDER","android",1,null);
			init();
		}

		// Outside the process check, so the push service is started and bound from any process
		// that creates this Application.
		initPushService();

        // The image loader runs its worker threads one and two steps below normal priority and
        // caches files under FileLogic.PIC_FILE.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .UIPriority(Thread.NORM_PRIORITY - 2)
                .setHandler(handler)
                .discCache(FileLogic.PIC_FILE)
                .build();
            ImageLoader.getInstance().init(config);
	}

    public Handler getHandler(){
        return handler;
	}
	private void init() {
		mClientAPI = new ClientAPI();
		// The native library is initialised before the TCP manager and the data holders are
		// created. Its boolean result is not checked.
		mClientAPI.onInitLib(1);
		mTcpManager = new TcpManager(this);
		mExitOrAnnul = new ExitOrAnnul(this);
		mLoginItem = new LoginItem();
		mUserInfo = new UserInfo();
		mGroupData = new GroupData();
		mDepartData = new DepartData();
		mRecentNewsData = new RecentNewsData();
		mLastVersionInfo = new LastVersionInfo();
		mSetHelpInfo = new HelpInfo();
        reportDataManger = new ReportDataManger();
        newReportReplayData = new NewlyReplyData();
        mApplyData = new ApplyData();
		mSignDayItem = new SignDayItem();
		mLocationManager = new LocationManager(this);
		// Called for its effect on track management; nothing is kept from the call.
		TrackManage.getIntent(this);
		mCustomerData = new CustomerData();
		customerPoolDataManager=new CustomerPoolDataManager();
		bbsTempData = new BBSTempData();
		mNbData = new NBData();
		pulsTipsDataManager = new NbPulsTipsDataManager();
	}

	public NbPulsTipsDataManager getNbPulsTipsDataManager(){
		return pulsTipsDataManager;
	}

	public NBData getNbData() {
		return mNbData;
	}
	public BBSTempData getBBSTempData() {
		return bbsTempData;
	}

	public final CustomerPoolDataManager getCustomerPoolDataManager() {
		return customerPoolDataManager;
	}

	public CustomerData getCustomerData() {
		return mCustomerData;
	}
	public ApplyData getApplyData() {
		return mApplyData;
	}

	private void initPushService(){
		mConnection = new PushServiceConnection();
		Intent intent = new Intent(this, PushService.class);
		// The service is started only when it is not already running, and it is bound either way.
		// Because it was started, it keeps running after the binding ends.
		if(!AndroidSystem.getIntent().isServiceStarted(this, "com.quadalix.oa.push.PushService")){
			startService(intent);
		}
		// The "Type" extra is added after startService, so only the bind intent carries it.
		intent.putExtra("Type", 1);
		bindService(intent, mConnection, BIND_AUTO_CREATE);
	}
	
	public PushServiceConnection getConnection(){
		return mConnection;
	}
	
	public SignDayItem getSignDayItem(){
		return mSignDayItem;
	}

	public LocationManager getLocationManager(){
		return mLocationManager;
	}
	/**得到可联系的领导
	 * @return 直接领导 或上级领导
	 */
	public int getLeadershipId(){
		// The search starts from the current user's own department.
		int id = getDepartUpId(mUserInfo.getDepartment_id());
		return id;
	}
	
	/**
	 * For department 0 this returns 0. If the department has staff and its staff id is not the
	 * user, that id is returned. Otherwise it looks at the parent: a parent with staff returns its
	 * staff id without comparing it to the user, and a parent without staff repeats the search
	 * from the parent upward. Example: the user heads department 5, whose parent 2 has staff 7, so
	 * the result is 7.
	 */
	private int getDepartUpId(int Did){
		int StaffId = 0;
		if(Did != 0){
			DepartItem item = mDepartData.getDepartMap(Did);
			if(item.getStaffListSize() != 0 && item.getStaffId() != mUserInfo.getUserId()){
				StaffId = item.getStaffId();
			}else{
				DepartItem mItem = mDepartData.getDepartMap(item.getDepartUpId());
				if(mItem.getStaffListSize() == 0){
					StaffId = getDepartUpId(item.getDepartUpId());
				}else{
					StaffId = mItem.getStaffId();
				}
			}
		}
		
		return StaffId;
	}
	
	public ClientAPI getClientAPI(){
		return mClientAPI;
	}
	
	public TcpManager getTcpManager(){
		return mTcpManager;
	}
	
	public ExitOrAnnul getExitOrAnnul(){
		return mExitOrAnnul;
	}
	
	public SQLiteHelper getSQLiteHelper() {
		return mSQLiteHelper;
	}
	
	public LoginItem getLoginItem(){
		return mLoginItem;
	}
	
	public UserInfo getUserInfo(){
		return mUserInfo;
	}

	/**当前时间
	 * @return  系统时间 (秒)
	 */
	public int getCurrSystermTime(){
		// Epoch seconds shifted by the user info's sysdate value. For example, 1,700,000,100 s
		// with sysdate 100 gives 1,700,000,000. The cast to int happens before the subtraction.
		return (int) (System.currentTimeMillis() / 1000) - getUserInfo().getSysdate();
	}
	
	public long getSystermTime(){
		// The long variant skips the int cast, so the seconds value keeps its full range.
		return System.currentTimeMillis() / 1000 - getUserInfo().getSysdate();
	}
	
	public DepartData getDepartData(){
		return mDepartData;
	}
	
	public GroupData getGroupData(){
		return mGroupData;
	}
	
	public RecentNewsData getRecentNewsData(){
		return mRecentNewsData;
	}
	
	public LastVersionInfo getLastVersionInfo(){
		return mLastVersionInfo;
	}
	
	public HelpInfo getHelpInfo(){
		return mSetHelpInfo;
	}

    public ReportDataManger getReportDataManger() {
        return reportDataManger;
    }

    public NewlyReplyData getNewReportReplayData() {
        return newReportReplayData;
    }

	/**主管理者有查看权限
	 * @param leader_id 直接上级id
	 * @return true 有查看权限
	 */
	public boolean isCrmManageToLeader(int leader_id){
		boolean ret = false;
		// The user can always view a leader id equal to their own. Otherwise access depends on the
		// leader's department being in the CRM manage list, or lying under a department in it.
		if(leader_id == mUserInfo.getUserId()){
			ret = true;
		}else{
			if(mUserInfo.getCrmManageListSize() > 0){
				StaffItem item = mDepartData.getStaffMap(leader_id);
				// The leader's department comes from the staff map, so leader_id must be a known
				// staff member.
				ret = isCrmManage(item.getDepart_Id());
			}
		}
		return ret;
	}

	/** 部门负责人有查看 客户资源权限
	 * @param depid 所在部门
	 * @return true 有查看权限
	 */
	public boolean isCrmManageToDepId(int leader_id, int  depid){
		boolean ret = false;
		if(leader_id == mUserInfo.getUserId()){
			ret = true;
		}else{
			if(mUserInfo.getCrmManageListSize() > 0){
				ret = isCrmManage(depid);
			}
		}
		return ret;
	}
	
	/**当前部门信息是否在管理者列表
	 * @param did  当前部门id
	 * @return 是主负责人或其子负责人返回true
	 */
	public boolean isCrmManage(int did){
		// Walks up the parent chain until a department in the CRM manage list is found or the top
		// is reached (parent id 0). Example: the list holds 2, and department 9 has parent 5,
		// whose parent is 2, so the result is true.
		boolean ret = false;

		if(mUserInfo.containsCrmManageList(did)){
			ret = true;
		}else{
			DepartItem mItem = mDepartData.getDepartMap(did);
			if(mItem.getDepartUpId() != 0){
				ret = isCrmManage(mItem.getDepartUpId());
			}
		}
		
		return ret;
	}


	/**主管理者有管理权限
	 * @param leader_id 直接上级id
	 * @return true 有管理权限
	 */
	public boolean isTrackManageToLeader(int leader_id){
		// The default here is true, unlike the CRM check, so a user with an empty track manage
		// list passes for any leader.
		boolean ret =true;
		if(leader_id != mUserInfo.getUserId()){
			if(mUserInfo.getTrackManageListSize() > 0){
				StaffItem item = mDepartData.getStaffMap(leader_id);
				ret = isTrackManage(item.getDepart_Id());
			}
		}
		return ret;
	}


	/**当前部门信息是否在管理者列表
	 * @param did  当前部门id
	 * @return 是主负责人或其子负责人返回true
	 */
	public boolean isTrackManage(int did){
		// Same upward walk as isCrmManage, but checked against the track manage list.
		boolean ret = false;

		if(mUserInfo.containsTrackManageList(did)){
			ret = true;
		}else{
			DepartItem mItem = mDepartData.getDepartMap(did);
			if(mItem.getDepartUpId() != 0){
				ret = isTrackManage(mItem.getDepartUpId());
			}
		}

		return ret;
	}

}
