/*
 * Shows one customer pool's customers in two tabs, valid and invalid, and lets a pool manager
 * open, allot, remove or restore them. The customer ids come from the application's
 * CustomerPoolDataManager. filter() splits them into the two tab lists, and titleIdx picks which
 * tab the list view reads. Search builds a second pair of lists the same way. In edit mode, taps
 * collect ids in mEditList, and a confirmed prompt sends a request over the TCP manager. The reply
 * comes back through MyReceiver, which updates the local data and the counts, then leaves edit
 * mode. registerReceiver must be called before any reply can arrive.
 */
package com.quadalix.cn.customer.pool;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.pool.ctminfo.PoolCtmInfoActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.oa.R;

import java.util.ArrayList;
import java.util.Collections;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TransToSpellLogic;

class CustomerDepartPoolLogic {
	
	private CustomerDepartPool pool;
	private CustomerPoolJsonManager jsonManager;
    private TeamApplication ta;
    private TeamToast toast;
    private PromptDialog promptDialog;
    private MyReceiver receiver;
    
    /**
     * Cached manager check: -1 means not checked yet, 0 means the user manages this pool, 1 means
     * not; isCrmManage fills it and the 324 broadcast resets it.
     */
    private int managerFlag = -1;
    /**
     * Read from the launching intent, defaulting to 0; every pool lookup in this class is keyed by
     * it.
     */
    private final int pool_id;
    /**
     * Taken from this pool's data; when non-zero, the valid tab removes customers from the pool
     * instead of marking them invalid.
     */
    private final int pdid;
    private boolean isStatusEdit;
    /**
     * The enabled value sent by the last status update, kept so the 288 reply can apply the same
     * value to the local entries.
     */
    private int enabled;
    
    /**
     * Valid customers (enabled != 0) for tab 0; the list below holds invalid ones that have not
     * expired yet, for tab 1.
     */
    private ArrayList<Integer> mCustomerList;
    private ArrayList<Integer> mCustomerList_invalid;
    private ArrayList<Integer> mSearchList;
    private ArrayList<Integer> mSearchList_invalid;
    /**
     * Type and level filters; an empty list means no filtering on that field.
     */
    private ArrayList<Integer> typeList;
    private ArrayList<Integer> levelList;
    /**
     * Customer ids ticked in edit mode; used by allot, remove and the broadcast replies.
     */
    private ArrayList<Integer> mEditList;
    
    private final String[] comparator;
    private final String[] titleFilter;
    /**
     * Sort key index passed to the comparators: 0 sorts by update time, 1 by customer name,
     * following the labels in onSoftSeletcted.
     */
    private int softIdx;
    /**
     * Selected tab: 0 for valid, 1 for invalid; any other value makes the size and id getters
     * return 0.
     */
    private int titleIdx;
	private ProgressDialog mProgressDialog;

    /**
     * The pool data for pool_id must already be loaded, because its pdid is read here without a
     * null check. One listener serves both dialogs.
     */
    public CustomerDepartPoolLogic(CustomerDepartPool pool) {
    	this.pool = pool;
    	this.ta = (TeamApplication) pool.getApplication();
    	this.jsonManager = new CustomerPoolJsonManager(pool);
    	this.toast = TeamToast.getToast(pool);
    	MyListener listener = new MyListener();
    	this.mProgressDialog = new ProgressDialog(pool, listener);
    	this.promptDialog = new PromptDialog(pool, listener);
    	
    	this.mCustomerList = new ArrayList<Integer>();
    	this.mCustomerList_invalid = new ArrayList<Integer>();
    	this.mSearchList = new ArrayList<Integer>();
    	this.mSearchList_invalid = new ArrayList<Integer>();
    	this.typeList = new ArrayList<Integer>();
    	this.levelList = new ArrayList<Integer>();
    	this.mEditList = new ArrayList<Integer>();
    	this.comparator = pool.getResources().getStringArray(R.array.pool_depart_comparator);
    	this.titleFilter = pool.getResources().getStringArray(R.array.pool_depart_filter);
    	this.pool_id = pool.getIntent().getIntExtra("pool_id", 0);
    	CustomerPoolData ctmPoolData = ta.getCustomerPoolDataManager().getCustomerPoolDataBy_pool_id(pool_id);
    	this.pdid = ctmPoolData.getPdid();
    }
    
    public void initData() {
    	onShowTitle();
    	onShowMenu();
    }
    
    public int getPool_id() {
    	return pool_id;
    }
    
    public boolean isStatusEdit() {
		return isStatusEdit;
	}

	/**
	 * Edit mode is entered only when the current tab has customers, so a call on an empty tab
	 * changes nothing. The button label is "recover" on the invalid tab, "remove" when pdid is
	 * set, and "remove to invalid" otherwise. Leaving edit mode drops the selection and passes 0
	 * as the label.
	 */
	public void setStatusEdit(boolean isStatusEdit) {
		if (isStatusEdit) {
			if (getCtm_size() > 0) {
				this.isStatusEdit = isStatusEdit;
				int res;
				if (titleIdx == 1) {
					res = R.string.recover_to_valid;
				} else {
					if (pdid != 0) {
						res = R.string.remove_text;
					} else {
						res = R.string.remove_to_invalid;
					}
				}
				pool.onShowEditStatus(this.isStatusEdit, res);
			}
		} else {
			this.isStatusEdit = isStatusEdit;
			mEditList.clear();
			pool.onShowEditStatus(this.isStatusEdit, 0);
		}
	}
	
	public boolean isEditSelected(int ctm_id) {
		return mEditList.contains(ctm_id);
	}
    
    public int getCtm_size() {
    	int size = 0;
    	switch (titleIdx) {
		case 0:
			size = mCustomerList.size();
			break;
		case 1:
			size = mCustomerList_invalid.size();
			break;
		}
    	return size;
    }
    
    /**
     * Maps a list row to a customer id, with 0 meaning none. On the invalid tab, an out-of-range
     * position falls through to default; for example, with 3 invalid ids, position 3 returns 0.
     */
    public int getCtm_id(int position) {
    	int ctm_id;
    	switch (titleIdx) {
		case 0:
			if (position >= 0 && position < mCustomerList.size()) {
				ctm_id = mCustomerList.get(position);
				break;
			}
			// an out-of-range position yields 0
			ctm_id = 0;
			break;
		case 1:
			if (position >= 0 && position < mCustomerList_invalid.size()) {
				ctm_id = mCustomerList_invalid.get(position);
				break;
			}
		default:
			ctm_id = 0;
			break;
		}
		return ctm_id;
    }

	public int getSearchCtm_size() {
    	int size = 0;
    	switch (titleIdx) {
		case 0:
			size = mSearchList.size();
			break;
		case 1:
			size = mSearchList_invalid.size();
			break;
		}
    	return size;
    }
    
    /**
     * Same row-to-id mapping as getCtm_id, but over the search result lists.
     */
    public int getSearchCtm_id(int position) {
    	int ctm_id;
    	switch (titleIdx) {
		case 0:
			if (position >= 0 && position < mSearchList.size()) {
				ctm_id = mSearchList.get(position);
				break;
			}
			// an out-of-range position yields 0
			ctm_id = 0;
			break;
		case 1:
			if (position >= 0 && position < mSearchList_invalid.size()) {
				ctm_id = mSearchList_invalid.get(position);
				break;
			}
		default:
			ctm_id = 0;
			break;
		}
		return ctm_id;
    }
    
	public int getSoftIdx() {
		return softIdx;
	}

	public int getTitleIdx() {
		return titleIdx;
	}

	private void onShowTitle() {
    	CustomerPoolData data = ta.getCustomerPoolDataManager().getCustomerPoolDataBy_pool_id(pool_id);
    	pool.onShowTitle(data.getPname());
    	pool.onShowTitleFilter(false);
    }
    
    private void onShowMenu() {
    	pool.onShowMenu(isCrmManage() ? View.VISIBLE : View.INVISIBLE);
    }
    
    /**
     * Asks the application only once, using the pool's did, and then answers from managerFlag
     * until the flag is reset to -1.
     */
    public boolean isCrmManage() {
    	if (managerFlag == -1) {
			CustomerPoolData pool = ta.getCustomerPoolDataManager().getCustomerPoolDataBy_pool_id(pool_id);
			boolean isCrmManage = ta.isCrmManage(pool.getDid());
			if (isCrmManage) {
				managerFlag = 0;
			} else {
				managerFlag = 1;
			}
		}
    	return managerFlag == 0 ? true : false;
    }

	public String[] getComparator() {
		return comparator;
	}

	public String[] getTitleFilter() {
		return titleFilter;
	}
    
    /**
     * On API 33 and later the receiver is registered as not exported. The matching
     * unregisterReceiver uses the field set here, so it must come after this call.
     */
    public void registerReceiver() {
    	receiver = new MyReceiver();
    	IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			pool.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			pool.registerReceiver(receiver, filter);
		}
    }
    
    public void unregisterReceiver() {
    	pool.unregisterReceiver(receiver);
    }
    
    @SuppressLint("DefaultLocale")
    public void onSearchList(String search) {
    	// An empty query hides the empty-state view and clears only the valid search list.
    	if (!TextUtils.isEmpty(search)) {
    		mSearchList.clear();
    		mSearchList_invalid.clear();
    		String item;
    		// Only the query is lowercased. The two stored spelling forms are compared exactly as
    		// they were saved.
    		search = search.toLowerCase();
    		for (int i = 0; i < ta.getCustomerPoolDataManager().getCustomerIdList().size(); i++) {
    			int ctm_id = ta.getCustomerPoolDataManager().getCustomerId(i);
    			CustomerDepartPoolData item_data = ta.getCustomerPoolDataManager().getCustomerDepartPoolData(ctm_id);
    			// Keeps enabled entries, plus disabled ones whose expiry time has not passed. For
    			// example, enabled 0, expiry 1000 and current time 1001 skips the entry.
    			if (item_data.getEnabled() != 0 || ta.getCurrSystermTime() <= item_data.getInvalid_expire_time()) {
    				item = item_data.getCtm_name().toLowerCase();
        			if (item.indexOf(search) != -1 || item_data.getCtm_nameFirstWord().indexOf(search) != -1
        					|| item_data.getCtm_nameQuanping().indexOf(search) != -1) {
        				if (item_data.getEnabled() == 0) {
        					if (!mSearchList_invalid.contains(ctm_id)) {
        						mSearchList_invalid.add(ctm_id);
        					}
        				} else {
        					if (!mSearchList.contains(ctm_id)) {
        						mSearchList.add(ctm_id);
        					}
        				}
        			}
    			}
    		}
    		// The empty-state view depends only on the valid result count, whichever tab is shown.
    		pool.onShowVisibility(mSearchList.size() <= 0 ? View.VISIBLE : View.GONE);
    		// Any exception thrown while sorting is swallowed, so the results are still shown,
    		// just unsorted.
    		try {
				Collections.sort(mSearchList, new CustomerPoolComparator(pool, softIdx));
				Collections.sort(mSearchList_invalid, new CustomerPoolComparator(pool, softIdx));
			} catch (Exception e) {
			}
    		pool.onNotifySearchDataSetChanged();
    	} else {
    		pool.onShowVisibility(View.GONE);
    		mSearchList.clear();
    		pool.onNotifySearchDataSetChanged();
    	}
    }
    
    public void onSearchItemClick(int position) {
    	int ctm_id = getSearchCtm_id(position);
		// Id 0 means the position was out of range, so the tap is ignored. Users who are not
		// managers get a toast instead of the detail screen.
		if (ctm_id > 0) {
			if (isCrmManage()) {
				gotoCustomerInfo(ctm_id);
				pool.onGoneSearchLayout();
				pool.onReturnAnimation();
			} else {
				toast.showToast("非公海管理员无查看客户详情权限");
			}
		}
    }
    
    public void onItemClick(int position) {
    	int ctm_id = getCtm_id(position);
    	if (!isStatusEdit) {
    		if (ctm_id > 0) {
    			if (isCrmManage()) {
    				gotoCustomerInfo(ctm_id);
    			} else {
    				toast.showToast("非公海管理员无查看客户详情权限");
    			}
    		}
    	} else {
    		// In edit mode a tap toggles the selection. The Integer cast makes remove() work by
    		// value rather than by index.
    		if (mEditList.contains(ctm_id)) {
    			mEditList.remove((Integer)ctm_id);
    		} else {
    			mEditList.add(ctm_id);
    		}
    		pool.onNotifyDataSetChanged();
    	}
    }
    
    /**
     * Copies the pool entry's name, type and level into the shared CustomerItem before opening the
     * detail screen; that item must already exist in the customer map for this id.
     */
    private void gotoCustomerInfo(int ctm_id) {
    	CustomerDepartPoolData dData = ta.getCustomerPoolDataManager().getCustomerDepartPoolData(ctm_id);
		CustomerItem item = ta.getCustomerData().getCustomerMap(ctm_id);
    	item.setCustomer_name(dData.getCtm_name());
    	item.setCustomer_id(ctm_id);
    	item.setCtm_type(dData.getCtm_type());
    	item.setLevel(dData.getCtm_level());
    	Intent intent = new Intent(pool,PoolCtmInfoActivity.class);
    	intent.putExtra("customer_id", ctm_id);
    	intent.putExtra("pool_id", pool_id);
    	pool.startActivity(intent);
    }
    
    /**
     * Asks for the pool's customer list. The answer arrives as broadcast type 285 and is handled
     * in MyReceiver.
     */
    public void onHeadLoading() {
    	byte[] data = jsonManager.getJsonGetCustomerPoolInfoList(pool_id);
		ta.getTcpManager().onAddSendData(true, data);
    }
    
    /**
     * Copies the caller's lists, so later changes to them do not alter the active filter.
     */
    public void onFilterRet(ArrayList<Integer> typeList,ArrayList<Integer> levelList) {
    	this.typeList.clear();
    	this.typeList.addAll(typeList);
    	this.levelList.clear();
    	this.levelList.addAll(levelList);
    	filter();
    }
    
    /**
     * Rebuilds both tab lists from the manager's id list, using the same validity and expiry rule
     * as search. The contains checks skip ids that appear twice in the manager's list.
     */
    private void filter() {
    	mCustomerList.clear();
		mCustomerList_invalid.clear();
    	for (int i = 0; i < ta.getCustomerPoolDataManager().getCustomerIdList().size(); i++) {
    		int ctm_id = ta.getCustomerPoolDataManager().getCustomerId(i);
    		CustomerDepartPoolData item_data = ta.getCustomerPoolDataManager().getCustomerDepartPoolData(ctm_id);
    		if (item_data.getEnabled() != 0 || ta.getCurrSystermTime() <= item_data.getInvalid_expire_time()) {
    			int type_idx = item_data.getCtm_type();
    			int level_idx = item_data.getCtm_level_idx();
    			if (isType(type_idx) && isLevel(level_idx)) {
    				if (item_data.getEnabled() == 0) {
    					if (!mCustomerList_invalid.contains(ctm_id)) {
    						mCustomerList_invalid.add(ctm_id);
    					}
    				} else {
    					if (!mCustomerList.contains(ctm_id)) {
    						mCustomerList.add(ctm_id);
    					}
    				}
    			}
    		}
    	}
    	soft();
    }
    
    /**
     * Sorts both tabs with the current softIdx. Sort exceptions are swallowed, and the adapter is
     * told to refresh either way.
     */
    private void soft() {
    	try {
			Collections.sort(mCustomerList, new CustomerDepartPoolComparator(pool, softIdx));
			Collections.sort(mCustomerList_invalid, new CustomerDepartPoolComparator(pool, softIdx));
		} catch (Exception e) {
		}
		pool.onNotifyDataSetChanged();
    }
    
	private boolean isType(int type_idx) {
		return typeList.size() == 0 || typeList.contains(type_idx);
	}
	
	private boolean isLevel(int level_idx) {
		return levelList.size() == 0 || levelList.contains(level_idx);
	}
    
    /**
     * Positions other than 0 and 1 are still stored as softIdx but leave the sort label unchanged.
     */
    public void onSoftSeletcted(int position) {
    	switch (position) {
		case 0:
			pool.onShowSort(R.string.crm_customer_sift_updatetime);
			break;
		case 1:
			pool.onShowSort(R.string.crm_customer_sift_customname);
			break;
		}
    	this.softIdx = position;
    	soft();
    }
    
    /**
     * No filtering is needed here because both tab lists are always kept up to date; position must
     * be a valid index into titleFilter.
     */
    public void onFilterTitle(int position) {
    	pool.onShowTitle(titleFilter[position]);
    	this.titleIdx = position;
    	pool.onNotifyDataSetChanged();
    }

	/**
	 * Clears the manager's department pool entries when the screen is destroyed.
	 */
	public void onDestroy() {
		ta.getCustomerPoolDataManager().clearDepartPoolData();
	}

	/**
	 * Adds a newly created customer to this pool as valid, with no expiry. It raises the pool's
	 * count by one, takes the update time from the creation time, and then rebuilds the tabs.
	 * getSpells returns the full spelling at index 0 and the first-letter form at index 1.
	 */
	public void onCreateCustomer(int ctm_id) {
		CustomerItem item = ta.getCustomerData().getCustomerMap(ctm_id);
		CustomerDepartPoolData departPoolData = new CustomerDepartPoolData();
		departPoolData.setCtm_id(ctm_id);
		departPoolData.setCtm_level(item.getLevel());
		departPoolData.setCtm_name(item.getCustomer_name());
		String[] sprll = TransToSpellLogic.getInstance().getSpells(item.getCustomer_name());
		departPoolData.setCtm_nameQuanping(sprll[0]);
		departPoolData.setCtm_nameFirstWord(sprll[1]);
		departPoolData.setCtm_type(item.getCtm_type());
		departPoolData.setEnabled(1);
		departPoolData.setInvalid_expire_time(0);
		departPoolData.setUpdate_time(item.getCreate_time());
		ta.getCustomerPoolDataManager().addCustomerDepartPoolData(departPoolData);
		CustomerPoolData cData = ta.getCustomerPoolDataManager().getCustomerPoolDataBy_pool_id(pool_id);
		cData.setCus_num(cData.getCus_num() + 1);
		cData.setUpdate_time(item.getCreate_time());
		filter();
	}

	/**
	 * Opens the allot screen with the selected ids and 43777 as the request code; onAllotRet
	 * clears the selection afterwards.
	 */
	public void onAllot() {
		if (mEditList.size() > 0) {
			Intent intent = new Intent(pool, AllotUserActivity.class);
			intent.putIntegerArrayListExtra("Customer_id", mEditList);
			intent.putExtra("Pool_id", pool_id);
			pool.startActivityForResult(intent, 43777);
		} else {
			toast.showToast(R.string.pool_selected_customer_tips);
		}
	}

	public void onAllotRet() {
		mEditList.clear();
	}

	/**
	 * Picks the confirmation text the same way setStatusEdit picks its label. When pdid is set, it
	 * looks up the pool whose did equals pdid. If that pool has no pdid of its own, it uses
	 * delete_ctm_promt_3; otherwise it uses delete_ctm_promt_2 with that pool's name.
	 */
	public void onRemove() {
		if (mEditList.size() > 0) {
			String res;
			if (titleIdx == 1) {
				res = pool.getString(R.string.recover_to_valid_tips);
			} else {
				if (pdid != 0) {
					CustomerPoolData pData = ta.getCustomerPoolDataManager().getCustomerPoolDataBy_did(pdid);
					if (pData.getPdid() == 0) {
						res = pool.getString(R.string.delete_ctm_promt_3);
					} else {
						res = pool.getString(R.string.delete_ctm_promt_2, pData.getPname());
					}
				} else {
					res = pool.getString(R.string.remove_to_invalid_tips);
				}
			}
			promptDialog.showDialog("", res, R.string.cancel_text, R.string.ok_text);
		} else {
			toast.showToast(R.string.pool_selected_customer_tips);
		}
	}

	/**
	 * The left prompt button only closes the dialog; the right one closes it and sends the request
	 * built from the current selection.
	 */
	class MyListener implements ProgressDialog.CancelListener, PromptDialog.OnPromptListener{

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancel();
		}

		@Override
		public void onPromptLeftListener(String tag) {
			promptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			promptDialog.cancelDialog();
			removeCustomer();
		}
		
	}

	/**
	 * Sends one of three requests, matching the prompt shown. The invalid tab sends enabled 1
	 * (restore). With pdid set, it sends a removal using this pool's did. Otherwise it sends
	 * enabled 0 (invalidate). The replies come back as types 288 and 287.
	 */
	private void removeCustomer() {
		if (mEditList.size() > 0) {
			mProgressDialog.showDialog("", R.string.audir_processing_prompt);
			byte[] data;
			if (titleIdx == 1) {
				enabled = 1;
				data = jsonManager.getJsonUpdatePoolCustomerEnabled(enabled, mEditList);
				ta.getTcpManager().onAddSendData(true, data);
			} else {
				if (pdid != 0) {
					CustomerPoolData pData = ta.getCustomerPoolDataManager().getCustomerPoolDataBy_pool_id(pool_id);
					data = jsonManager.getJsonRemovePoolCustomer(pData.getDid(), mEditList);
					ta.getTcpManager().onAddSendData(true, data);
				} else {
					enabled = 0;
					data = jsonManager.getJsonUpdatePoolCustomerEnabled(enabled, mEditList);
					ta.getTcpManager().onAddSendData(true, data);
				}
			}
		}
	}

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("org.work.data.JsonClient.Action")) {
				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				// The result code is parsed for every reply type, but only the 288 and 287
				// branches use it.
				int ret = jsonManager.parseJsonResult(json);
				switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
				case 285://公海客户信息列表
					// The list can arrive in several replies. The tabs are rebuilt only after the
					// last one, and the pool count is set to the valid tab's size.
					boolean isFinish = jsonManager.parseJsonGetCustomerPoolInfoList(json, pool_id);
					if (isFinish) {
						filter();
						pool.onRefreshComplete();
						CustomerPoolData cData = ta.getCustomerPoolDataManager().getCustomerPoolDataBy_pool_id(pool_id);
						cData.setCus_num(mCustomerList.size());
					}
					break;
				case 288:// 更新公海客户状态
					// A reply that comes while nothing is selected is ignored and leaves the
					// progress dialog as it is.
					if (mEditList.size() > 0) {
						mProgressDialog.cancelDialog();
						// A result code below 20000 counts as success; anything else shows a
						// failure toast and keeps the selection.
						if (ret < 20000) {
							int invalid_time = jsonManager.parseJsonInvalidTime(json);
							toast.showToast(R.string.modify_ok);
							for (int i = 0; i < mEditList.size(); i++) {
								int ctm_id = mEditList.get(i).intValue();
								CustomerDepartPoolData pData = ta.getCustomerPoolDataManager().getCustomerDepartPoolData(ctm_id);
								pData.setEnabled(enabled);
								pData.setUpdate_time((int)ta.getSystermTime());
								// Moves each selected id between the two tab lists to match the
								// new enabled value; invalidated entries also get the expiry time
								// from the reply.
								if (enabled == 0) {
									pData.setInvalid_expire_time(invalid_time);
									mCustomerList.remove((Integer)ctm_id);
									mCustomerList_invalid.add((Integer)ctm_id);
								} else {
									mCustomerList.add((Integer) ctm_id);
									mCustomerList_invalid.remove((Integer)ctm_id);
								}
							}
							soft();
							mEditList.clear();
							CustomerPoolData cData = ta.getCustomerPoolDataManager().getCustomerPoolDataBy_pool_id(pool_id);
							cData.setCus_num(mCustomerList.size());
							cData.setUpdate_time((int)ta.getSystermTime());
							setStatusEdit(false);
						} else {
							toast.showToast(R.string.modify_failed);
						}
					}
					break;
				case 287:// 删除部门公海客户
					if (mEditList.size() > 0) {
						mProgressDialog.cancelDialog();
						if (ret < 20000) {
							toast.showToast(R.string.remove_ok);
							int num = mEditList.size();
							// The count moves from this pool to the pool whose did equals pdid.
							// For example, removing 3 customers adds 3 there and subtracts 3 here.
							CustomerPoolData pData = ta.getCustomerPoolDataManager().getCustomerPoolDataBy_did(pdid);
							pData.setCus_num(pData.getCus_num() + num);
							pData.setUpdate_time((int)ta.getSystermTime());
							CustomerPoolData cData= ta.getCustomerPoolDataManager().getCustomerPoolDataBy_pool_id(pool_id);
							cData.setCus_num(cData.getCus_num() - num);
							cData.setUpdate_time((int)ta.getSystermTime());
							// The entries are removed from the manager and the valid list; the
							// invalid list is not touched here.
							for (int i = 0; i < mEditList.size(); i++) {
								int ctm_id = mEditList.get(i).intValue();
								ta.getCustomerPoolDataManager().removeCustomerDepartPoolId(ctm_id);
								mCustomerList.remove((Integer) ctm_id);
							}
							pool.onNotifyDataSetChanged();
							mEditList.clear();
							setStatusEdit(false);
						} else {
							toast.showToast(R.string.remove_failed);
						}
					}
					break;
				case 324:// 变更管理员
					// The manager may have changed, so the cached flag is cleared and checked
					// again. If the user is no longer a manager, edit mode ends; otherwise the
					// menu is refreshed when not editing.
					managerFlag = -1;
					if (!isCrmManage()) {
						setStatusEdit(false);
					} else {
						if (!isStatusEdit) {
							onShowMenu();
						}
					}
					break;
				}
			}
		}

	}

	/**
	 * Rebuilds the tabs from the manager's current data when the screen comes back.
	 */
	public void onRestart() {
		filter();
	}
	
	public void clearSearch() {
		mSearchList.clear();
		mSearchList_invalid.clear();
	}

}
