/*
 * Uploads a list of image items, skipping those whose small path is not under the local root
 * folder, and reports to a listener. onStartUpItem finds the next local item and starts an
 * UpAsyncTask with this object and the item's index. onRevUpFile parses a reply for that index,
 * rewrites the item's picture fields to download URLs and copies the temp files into the picture
 * cache under the MD5 of each URL.
 */
package com.quadalix.file;

import android.text.TextUtils;

import com.quadalix.imageloader.ImageUrlItem;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

public class UpFileLogic{
	
	private TeamApplication ta;
	
	private FileLogic mLogic;
	
	private ArrayList<ImageUrlItem> mUrlItems;
	
	private OnUpFileListener listener;
	
	public UpFileLogic(TeamApplication mApplication){
		this.ta = mApplication;
		mLogic = new FileLogic();
	}
	
	/**
	 * A null or empty list calls onComplete without onStarted.
	 */
	public void onStartUp(ArrayList<ImageUrlItem> mList, OnUpFileListener listener){
		this.mUrlItems = mList;
		this.listener = listener;
		if(mList != null && mList.size() > 0){
			listener.onStarted();
			if(onStartUpItem(0)){
				listener.onComplete();
			}
		}else{
			listener.onComplete();
		}
	}
	
	// Returns true when no item is left to upload; skips items that are not local files
	protected boolean onStartUpItem(int index){
		boolean com = true;
		if(index < mUrlItems.size()){
			ImageUrlItem mItem = mUrlItems.get(index);
			if(mItem != null){
				// An item is local only if its small path contains ROOT_FILE. For example, items
				// [remote, local] start the upload at index 1 and return false.
				if(mItem.getSmall_pic_url().indexOf(FileLogic.ROOT_FILE) == -1){
					return onStartUpItem(index + 1);
				}
				File smallPath = new File(mItem.getSmall_pic_url());
				File bigPath = null;
				if(!TextUtils.isEmpty(mItem.getBig_pic_url())){
					bigPath = new File(mItem.getBig_pic_url());
				}
				new UpAsyncTask(ta, bigPath, smallPath, this, listener, index).execute();
			}
			// Returns false once an index is in range, meaning completion is left to the started
			// task.
			com = false;
		}
		return com;
	}

	/**
	 * Small and Big are JSON keys; the copy source is PIC_TEMP_FILE joined with the key. The
	 * result is whether result decoded to "true", and the item changes only when the user also
	 * matches.
	 */
	protected boolean onRevUpFile(String json, String Small, String Big, int index){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("result") && !person.isNull("userId")){
				String r = person.getString("result");
				r = TextLogic.getIntent().deCodeUrl(r);
				String userId = person.getString("userId");
				int user_id = Integer.valueOf(TextLogic.getIntent().deCodeUrl(userId));
				if(r.equals("true")  && user_id ==  ta.getUserInfo().getUserId()){
					ImageUrlItem mItem = mUrlItems.get(index);
					String newPath = "";
					if(!person.isNull(Big)){
						// Makes sure the temp folder exists before copying from it.
						File mFile = new File(FileLogic.PIC_TEMP_FILE);
						if(!mFile.exists()){
							mFile.mkdirs();
						}
						String http_url =  ta.getUserInfo().getHttp_server_download_url() + person.getString(Big);
						mItem.setBig_pic_url(http_url);
						newPath = FileLogic.PIC_FILE + TextLogic.getIntent().getMD5(http_url);
						mLogic.copyFolder(FileLogic.PIC_TEMP_FILE + Big, newPath);
					}
					if(!person.isNull(Small)){
						String http_url =  ta.getUserInfo().getHttp_server_download_url() + person.getString(Small);
						mItem.setSmall_pic_url(http_url);
						newPath = FileLogic.PIC_FILE + TextLogic.getIntent().getMD5(http_url);
						mLogic.copyFolder(FileLogic.PIC_TEMP_FILE + Small, newPath);
					}
				}
				return r.equals("true");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
}
