/*
 * Runs the main screen: a four-page ViewPager backed by MainPagerAdapter, a top bar whose title
 * and buttons change with the page, a search panel inflated on demand from a ViewStub, and a
 * create menu from Main_Create. One inner listener object takes clicks, page changes, animation
 * ends, text edits, list taps and prompt-dialog answers, and acts on the activity's fields. Search
 * opens in two steps: onShowTopAnimation slides the top bar up and sets isSearch, and the end of
 * that animation shows the search panel. The back key or the cancel button hides the panel and
 * slides the bar back. Unread counts and tab getters delegate to MainFragmentLogic.
 */
package com.quadalix.cn.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyFragmentActivity;
import com.quadalix.cn.group.CreateGroupActivity;
import com.quadalix.cn.group.SearchDepartAdapter;
import com.quadalix.cn.memorandum.CreateMemorandumActivity;
import com.quadalix.cn.report.daily.CreateDailyActivity;
import com.quadalix.cn.task.CreateTaskActivity;
import com.quadalix.cn.teammanager.TeamManagerActivity;
import com.quadalix.cn.work.more.ActivityWorkMore;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.dialog.PromptDialog.OnPromptListener;
import com.quadalix.menu.Main_Create;
import com.quadalix.oa.R;
import com.quadalix.update.UpdateTipsDialog;
import com.quadalix.versionmodul.VersionFactory;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class MainFragmentActivity extends MyFragmentActivity{
	
	private MainFragmentLogic mLogic;
	private TeamApplication ta;
	
	private LinearLayout main_top_layout;
	private ViewStub search_stub;
	private ViewPager mViewPager;
	
	private TextView team_name_text;
	private TextView team_title_text;
	private TextView news_size_text;
	private TextView search_null_text;
	private TextView work_more_text;
	private ImageView main_news_press_image;
	private ImageView main_team_press_image;
	private ImageView main_work_press_image;
	private ImageView main_set_press_image;
	private ImageView main_menu_show_image;
	
	private Main_Create mMain_Create;
	private SharedPreferences preferences;
	
	private View search_layout;
	private EditText search_edit;
	private ListView search_data_list;
	
	private MainFragmentListener listener;
	
	private PromptDialog mPromptDialog;
	/**
	 * Set once the update check has run, or when the first-run admin prompt is shown instead;
	 * while true, onUpdate returns at once.
	 */
	private boolean isUpdate;
	
	/**
	 * True from the start of the slide-up animation until onReturnAnimation; it blocks the options
	 * menu and makes the back key close search.
	 */
	private boolean isSearch;
	/**
	 * Starts false and becomes true only when onPageSelected reports page 0, so the menu key does
	 * nothing on the other pages.
	 */
	private boolean isMenuEffect;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onActivityName(MainFragmentActivity.class.getSimpleName());
		// Keeps the display from sleeping while this window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
		setContentView(R.layout.activity_main);		
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any child that returns result code Current_Type (1000) sends the pager back to the first
		// page without animation, whatever the requestCode was.
		if(resultCode == Current_Type){
			mViewPager.setCurrentItem(0, false);
		}
	}

	@Override
	protected void onRestart() {
		// Recounts unread messages whenever the user comes back to this activity from another one.
		setNewlyMsgSize();
		super.onRestart();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A placeholder item makes the system offer a menu at all; onMenuOpened then returns
		// false, so only the Main_Create popup is ever shown.
		menu.add("myMenu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (isSearch || !isMenuEffect) {
			return false;
		}
		if(mMain_Create.isShowingMenu()) {
			mMain_Create.onDismissMenu();
		} else {
			mMain_Create.onShowMenu();	
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled in priority order: close search, else close the create menu, else go to
		// the home screen.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(isSearch){
				onGoneSearchLayout();
				onReturnAnimation();
			} else if(mMain_Create.isShowingMenu()){
				mMain_Create.onDismissMenu();
			} else {
				// Send the app to the background instead of finishing it
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
			}
			// super.onKeyDown is skipped for back, so the default back handling that would finish
			// the activity never runs.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Undoes the receiver registration made in init on both startup paths.
		mAdapter.onUnRegisterReceiver();
		super.onDestroy();
	}



	private void init(){
		mLogic = new MainFragmentLogic(this);
		ta = (TeamApplication) this.getApplication();
		
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		// mAdapter is declared further down in the class; it must exist before the receiver is
		// registered and before the pager gets it.
		mAdapter = new MainPagerAdapter(getSupportFragmentManager(),this,mLogic);
		// A limit of 7 is more than the four pages, so each page stays alive once it has been
		// created.
		mViewPager.setOffscreenPageLimit(7);
		main_top_layout = (LinearLayout) findViewById(R.id.main_top_layout);
		search_stub = (ViewStub) findViewById(R.id.search_stub);
		team_name_text = (TextView) findViewById(R.id.team_name_text);
		team_title_text = (TextView) findViewById(R.id.team_title_text);
		news_size_text = (TextView) findViewById(R.id.news_size_text);
		main_news_press_image = (ImageView) findViewById(R.id.main_news_press_image);
		main_team_press_image = (ImageView) findViewById(R.id.main_team_press_image);
		main_work_press_image = (ImageView) findViewById(R.id.main_work_press_image);
		main_set_press_image = (ImageView) findViewById(R.id.main_set_press_image);
		main_menu_show_image = (ImageView) findViewById(R.id.main_menu_show_image);
		work_more_text = (TextView) findViewById(R.id.more_text);
		// Starts with only the news highlight visible. The int setAlpha works on old systems, and
		// on SDK 11 and later the float View.setAlpha is applied as well.
		main_news_press_image.setAlpha(255);
		if(AndroidSystem.getIntent().getAndroidSDKVersion() >= 11){
			main_news_press_image.setAlpha(1F);
		}
		main_team_press_image.setAlpha(0);
		main_work_press_image.setAlpha(0);
		main_set_press_image.setAlpha(0);
		listener = new MainFragmentListener();
		mMain_Create = new Main_Create(this, findViewById(R.id.main_menu_show_image),
				listener);
		work_more_text.setOnClickListener(listener);
		main_menu_show_image.setOnClickListener(listener);
		findViewById(R.id.main_news_layout).setOnClickListener(listener);
		findViewById(R.id.main_team_layout).setOnClickListener(listener);
		findViewById(R.id.main_work_layout).setOnClickListener(listener);
		findViewById(R.id.main_set_layout).setOnClickListener(listener);
		mViewPager.setOnPageChangeListener(listener);
		onShowTeamName(ta.getUserInfo().getTeam_name());
		
		mPromptDialog = new PromptDialog(this, listener);
		preferences = getSharedPreferences("isFirst", MODE_PRIVATE);
		// On the first run for a system admin (is_system_admin == 1), the team-manager prompt is
		// shown and isUpdate is set, so the update check is skipped this time. Otherwise the
		// update check runs right away.
		if (isFirst() && ta.getUserInfo().getIs_system_admin() == 1) {
			isUpdate = true;
			mPromptDialog.showDialog("", R.string.team_manager_prompt, 
					R.string.team_manager_cancel, R.string.team_manager_ok);
			mAdapter.onRegisterReceiver();
		} else {
			mAdapter.onRegisterReceiver();
			onUpdate();
		}
		mViewPager.setAdapter(mAdapter);
		// Counted once the receiver is registered, so an offline message stored meanwhile is not missed.
		setNewlyMsgSize();
		// Clearing the flag after the check means the admin prompt appears only on the first init
		// after the preference is created.
		setFirst(false);
	}
	
	protected void onShowTeamName(String TeamName) {
		team_name_text.setText(TeamName);
	}

	protected void onShowTitle(int title) {
		team_title_text.setText(title);
	}
	
	public void setNewlyMsgSize(){
		mLogic.setNewlyMsgSize();
	}

	/**
	 * A zero count hides the badge but keeps its space in the layout; any other count is shown as
	 * plain text.
	 */
	protected void onShowNewsSize(int size) {
		if(size == 0){
			news_size_text.setVisibility(View.INVISIBLE);
		}else{
			news_size_text.setVisibility(View.VISIBLE);
			news_size_text.setText(size+"");
		}
	}

	protected void onUpdate(){
		// Skips the check if the TCP link is closed, the check already ran, or the server version
		// is unknown (<= 0).
		if(ta.getTcpManager().isTcpClosed()||isUpdate||ta.getLastVersionInfo().getLast_version()<=0){
			return;
		}
		isUpdate = true;
		int version = AndroidSystem.getIntent().getiVersionCode(ta);
		// For example, a server version of 12 and an installed 10 show the update tips. An
		// installed 12 shows nothing, though isUpdate stays true.
		if(ta.getLastVersionInfo().getLast_version()>version){
			TeamApplication mApplication = (TeamApplication) getApplication();
			new UpdateTipsDialog(this).showUpdateTips(mApplication.getLastVersionInfo().getVersion_notice());
		}
	}
	
	public void onShowTopAnimation(){
		// Slides the bar up by 44 dip converted to pixels. fillAfter keeps it hidden after the
		// move, and the listener's onAnimationEnd then opens the search panel.
		int height = new PictureLogic().dip2px(this, 44);
		Animation animation = new TranslateAnimation(0, 0, 0, -height);
		animation.setDuration(300);
		animation.setFillAfter(true);
		main_top_layout.startAnimation(animation);
		animation.setAnimationListener(listener);
		isSearch = true;
	}
	
	private void showSoftInput(){
		AndroidSystem.getIntent().onShowInputKeyboard(this, search_edit);
	}
	private void hideSoftInput(){
		AndroidSystem.getIntent().onHideInputKeyboard(this, search_edit);
	}
	
	public void onReturnAnimation(){
		int height = new PictureLogic().dip2px(this, 44);
		// The reverse of onShowTopAnimation, with no listener, so nothing else runs when it ends.
		Animation animation = new TranslateAnimation(0, 0, -height, 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		main_top_layout.startAnimation(animation);
		isSearch = false;
	}
	
	/**
	 * A ViewStub can inflate only once. The first call builds and wires the panel, and later calls
	 * only make it visible again.
	 */
	private void onShowSearchLayout() {
		if(search_layout!=null){
			search_layout.setVisibility(View.VISIBLE);
		}else{
			search_layout = search_stub.inflate();
			search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
			search_edit = (EditText) search_layout.findViewById(R.id.search_edit);
			search_data_list = (ListView) search_layout.findViewById(R.id.search_data_list);
			search_null_text = (TextView) search_layout.findViewById(R.id.search_null_text);
			search_edit.addTextChangedListener(listener);
			search_layout.setOnClickListener(listener);
			search_data_list.setSelector(new ColorDrawable(0));
			// The search adapter displays the list that mAdapter owns; mAdapter.onSearchList
			// refills it, and onNotifySearchDataSetChanged refreshes the view.
			mSearchAdapter = new SearchDepartAdapter(this, mAdapter.getSearchList(), search_data_list);
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
		}
		// An empty query resets the results before the field takes focus.
		mAdapter.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}
	/**
	 * Null until search has been opened once, so the guard lets this be called at any time.
	 */
	protected void onShowVisibility(int visibility) {
		if(search_null_text!=null){
			search_null_text.setVisibility(visibility);
		}
	}
	
	/**
	 * mSearchAdapter exists only after onShowSearchLayout has inflated the panel.
	 */
	protected void onNotifySearchDataSetChanged() {
		mSearchAdapter.notifyDataSetChanged();
	}
	/**
	 * Does nothing before the first inflate. Afterwards it also clears the query, so the next
	 * opening starts empty.
	 */
	private void onGoneSearchLayout() {
		if(search_layout!=null){
			search_layout.setVisibility(View.GONE);
			search_null_text.setVisibility(View.GONE);
			search_edit.setText("");
			hideSoftInput();
		}
	}
	
	/**
	 * Returns true when the key has never been written.
	 */
	public boolean isFirst() {
		return preferences.getBoolean("isFirst", true);
	}

	public void setFirst(boolean isFirst) {
		Editor editor = preferences.edit();
		editor.putBoolean("isFirst", isFirst);
		// commit writes synchronously, so the flag is stored before init goes on.
		editor.commit();
	}
	
	private MainPagerAdapter mAdapter;

	private SearchDepartAdapter mSearchAdapter;

	/**
	 * Result code that child screens return to bring the pager back to the first page.
	 */
	public static final int Current_Type = 1000;
	
	private class MainFragmentListener implements OnClickListener,OnPageChangeListener,AnimationListener,
	TextWatcher,OnItemClickListener,OnPromptListener{
		
		@Override
		public void onClick(View v) {
			// The four bottom layouts map to pages 0 to 3 with no smooth scroll. Each create-menu
			// item starts its screen and then closes the menu.
			switch (v.getId()) {
			case R.id.main_news_layout:
				mViewPager.setCurrentItem(0, false);
				break;
			case R.id.main_team_layout:
				mViewPager.setCurrentItem(1, false);
				break;
			case R.id.main_work_layout:	
				mViewPager.setCurrentItem(2, false);
				break;
			case R.id.main_set_layout:
				mViewPager.setCurrentItem(3, false);
				break;
			case R.id.more_text:
				// The result comes back through onActivityResult, where Current_Type switches to
				// page 0.
				startActivityForResult(new Intent(MainFragmentActivity.this, ActivityWorkMore.class),
						ActivityWorkMore.WorkMore_RequestCode);
				break;
			case R.id.main_menu_show_image:
				if(mMain_Create.isShowingMenu()){
					mMain_Create.onDismissMenu();
			    }else{
			    	mMain_Create.onShowMenu();	
			    }
				break;
			case R.id.cancel_text:
				hideSoftInput();
				onGoneSearchLayout();
				onReturnAnimation();
				break;
			case R.id.menu_create_group_chat_layout:
				startActivity(new Intent(MainFragmentActivity.this, CreateGroupActivity.class));
				mMain_Create.onDismissMenu();
				break;
			case R.id.menu_create_daily_layout:
				Intent intent = new Intent(MainFragmentActivity.this, CreateDailyActivity.class);
				intent.putExtra("isFromDaily", false);
				startActivity(intent);
				mMain_Create.onDismissMenu();
				break;
			case R.id.menu_create_task_layout:
				startActivity(new Intent(MainFragmentActivity.this, CreateTaskActivity.class));
				mMain_Create.onDismissMenu();
				break;
			case R.id.menu_create_memorandum_layout:
				Intent intent1 = new Intent(MainFragmentActivity.this,CreateMemorandumActivity.class);
				intent1.putExtra("Got",true);
				startActivity(intent1);
				mMain_Create.onDismissMenu();
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		/**
		 * arg0 is the left page and arg1 the offset from 0 to 1. For example, arg1 = 0.25 gives
		 * alpha 63, so the left highlight is set to 192 and the right one to 63. Page 3 has no
		 * right neighbour, so it falls to default.
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Cross-fade the highlight of the current tab into the next one
			int alpha = (int) (255 * arg1);
			switch (arg0) {
			case 0:
				main_news_press_image.setAlpha(255-alpha);
				main_team_press_image.setAlpha(alpha);
				if(AndroidSystem.getIntent().getAndroidSDKVersion() >= 11){
					main_news_press_image.setAlpha(1-arg1);
					main_team_press_image.setAlpha(arg1);
				}
				break;
			case 1:
				main_team_press_image.setAlpha(255-alpha);
				main_work_press_image.setAlpha(alpha);
				if(AndroidSystem.getIntent().getAndroidSDKVersion() >= 11){
					main_team_press_image.setAlpha(1-arg1);
					main_work_press_image.setAlpha(arg1);
				}
				break;
			case 2:
				main_work_press_image.setAlpha(255-alpha);
				main_set_press_image.setAlpha(alpha);
				if(AndroidSystem.getIntent().getAndroidSDKVersion() >= 11){
					main_work_press_image.setAlpha(1-arg1);
					main_set_press_image.setAlpha(arg1);
				}
				break;

			default:
				break;
			}
		}

		@Override
		public void onPageSelected(int arg0) {
			// Every highlight is cleared first, then only the selected one is set fully visible
			// along with that page's top bar.
			main_news_press_image.setAlpha(0);
			main_team_press_image.setAlpha(0);
			main_work_press_image.setAlpha(0);
			main_set_press_image.setAlpha(0);
			switch (arg0) {
			case 0:
				// VersionFactory decides whether the first page shows the create-menu button.
				if (VersionFactory.getIntence(MainFragmentActivity.this).
						isHasMainCreateMenuBtn()) {
					main_menu_show_image.setVisibility(View.VISIBLE);
				} else {
					main_menu_show_image.setVisibility(View.GONE);
				}
				isMenuEffect = true;
				onShowTeamName(ta.getUserInfo().getTeam_name());
				team_title_text.setVisibility(View.GONE);
				team_name_text.setVisibility(View.VISIBLE);
				work_more_text.setVisibility(View.GONE);
				main_news_press_image.setAlpha(255);
				if(AndroidSystem.getIntent().getAndroidSDKVersion() >= 11){
					main_news_press_image.setAlpha(1F);
				}
				break;
			case 1:
				isMenuEffect = false;
				onShowTitle(R.string.team_text);
				team_title_text.setVisibility(View.VISIBLE);
				team_name_text.setVisibility(View.GONE);
				work_more_text.setVisibility(View.GONE);
				main_menu_show_image.setVisibility(View.GONE);
				main_team_press_image.setAlpha(255);
				if(AndroidSystem.getIntent().getAndroidSDKVersion() >= 11){
					main_team_press_image.setAlpha(1F);
				}
				break;
			case 2:
				// The work tab offers "more" (choosing the shown entries) where the team's version
				// has it.
				work_more_text.setVisibility(VersionFactory.getIntence(MainFragmentActivity.this)
						.isHasMoreBtn() ? View.VISIBLE : View.GONE);
				isMenuEffect = false;
				onShowTitle(R.string.work_text);
				team_title_text.setVisibility(View.VISIBLE);
				team_name_text.setVisibility(View.GONE);
				main_menu_show_image.setVisibility(View.GONE);
				main_work_press_image.setAlpha(255);
				if(AndroidSystem.getIntent().getAndroidSDKVersion() >= 11){
					main_work_press_image.setAlpha(1F);
				}
				break;
			case 3:
				isMenuEffect = false;
				onShowTitle(R.string.set_text);
				team_title_text.setVisibility(View.VISIBLE);
				team_name_text.setVisibility(View.GONE);
				work_more_text.setVisibility(View.GONE);
				main_menu_show_image.setVisibility(View.GONE);
				main_set_press_image.setAlpha(255);
				if(AndroidSystem.getIntent().getAndroidSDKVersion() >= 11){
					main_set_press_image.setAlpha(1F);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			onShowSearchLayout();
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
			
		}

		@Override
		public void onAnimationStart(Animation arg0) {
			
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			// Text changes made while the field lacks focus do not trigger a search.
			if(search_edit.hasFocus()){
				mAdapter.onSearchList(arg0.toString());
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int arg2,
				long arg3) {
			// The row position goes to mAdapter, which owns the search list.
			mAdapter.onItemClick(arg2);
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			// The right button of the first-run admin prompt opens team management; the left
			// button only closes the dialog.
			mPromptDialog.cancelDialog();
			startActivity(new Intent(MainFragmentActivity.this, TeamManagerActivity.class));
		}
		
	}

	/**
	 * These getters expose MainFragmentLogic's per-category counts to callers that hold this
	 * activity.
	 */
	public int getWorkNewlySize() {
		return mLogic.getWorkNewlySize();
	}

	public int getNbNewlySize() {
		return mLogic.getNbNewlySize();
	}

	public int getJoinNewlySize() {
		return mLogic.getJoinNewlySize();
	}

	/**
	 * Forwards to the pager adapter so it can refresh its recent-news content.
	 */
	public void onNotifyRecentNews() {
		mAdapter.onNotifyRecentNews();
	}

}
