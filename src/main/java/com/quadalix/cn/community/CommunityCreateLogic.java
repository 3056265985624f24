/*
 * Keeps the draft state for a new community post and submits it. Picture and file attachments live
 * in two lists that the screen fills through the getters; the same lists feed the draft cache, the
 * generated HTML page and the outgoing create request. A draft is saved to, and restored from,
 * per-team, per-user settings as URL-encoded JSON. submit sends the request over the TCP manager,
 * and the reply comes back as a broadcast. So registerReceiver must run before submit, and
 * setLebelPosition must be called first so the right board type is used.
 */
package com.quadalix.cn.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadalix.cn.pic.PicJsonManager;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.oa.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.DataClient;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.UserConfig;

class CommunityCreateLogic {

	private MyReceiver receiver;
	private CommunityCreateActivty create;
	/**
	 * Returned directly by the getters rather than copied, so whatever the caller adds here is
	 * what gets cached, rendered and sent.
	 */
	private ArrayList<ImageUrlItem> picUrls;
	private ArrayList<FileItemData> filePaths;

	private TeamApplication ta;
	private TeamToast toast;
	private TextLogic textLogic;
	
	/**
	 * Kept from submit so the broadcast reply can build the local post record with the same title
	 * and content URL.
	 */
	private String title;
	private String content_url;

	private BBSJsonManager jsonManager;

	/**
	 * Index into the application's board type data; submit reads the board type at this index.
	 */
	private int lebelPosition;

	public CommunityCreateLogic(CommunityCreateActivty create) {
		this.create = create;
		ta = (TeamApplication) create.getApplication();

		picUrls = new ArrayList<ImageUrlItem>();
		filePaths = new ArrayList<FileItemData>();

		toast = TeamToast.getToast(create);
		textLogic = TextLogic.getIntent();
		
		jsonManager = new BBSJsonManager(create);
	}

	public void registerReceiver() {
		receiver = new MyReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");

		create.registerReceiver(receiver, filter);
	}

	public void unregisterReceiver() {
		create.unregisterReceiver(receiver);
	}

	public ArrayList<ImageUrlItem> getImageUrls() {
		return picUrls;
	}

	public ArrayList<FileItemData> getFilePaths() {
		return filePaths;
	}

	/**
	 * Saving an empty string clears the stored draft when nothing at all was entered. If building
	 * the JSON fails, createCacheJson returns null and the previous draft is left as it was.
	 */
	public void saveBBSCache(String title, String content) {
		int teamId = ta.getUserInfo().getTeamId();
		int userId = ta.getUserInfo().getUserId();
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)
				&& picUrls.size() <= 0 && filePaths.size() <= 0) {
			UserConfig.getIntence(create, teamId, userId)
					.saveBBSPostsCacheContent("");
		} else {
			String json = createCacheJson(title, content);
			if (!TextUtils.isEmpty(json)) {
				UserConfig.getIntence(create, teamId, userId)
						.saveBBSPostsCacheContent(json);
			}
		}

	}

	/**
	 * Each text field, and each attachment list turned into JSON, is URL-encoded before it is
	 * stored. The attachment keys are written only for non-empty lists. Any exception yields null.
	 */
	private String createCacheJson(String title, String content) {
		String s = null;
		try {
			JSONObject person = new JSONObject();
			person.put("cacheTitle", textLogic.enCodeUrl(title));
			person.put("cacheContent", textLogic.enCodeUrl(content));
			PicJsonManager picJM = new PicJsonManager();
			if (picUrls.size() > 0) {
				person.put("cachePic",
						textLogic.enCodeUrl(picJM.getPicUrlJson(picUrls)));
			}
			if (filePaths.size() > 0) {
				person.put("cacheFile",
						textLogic.enCodeUrl(picJM.getFileUrlJson(filePaths)));
			}
			s = person.toString();
		} catch (Exception e) {
		}
		return s;
	}

	public void getBBSCache() {
		String json = UserConfig.getIntence(create, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId())
				.getBBSPostsCacheContent();
		if (!TextUtils.isEmpty(json)) {
			parseCacheJson(json);
		}
	}

	/**
	 * Parses the stored draft and pushes its title and content to the screen. Both lists are
	 * cleared before they are refilled, so restoring twice does not duplicate attachments. The
	 * picture and file views are refreshed even when a key is absent. An exception part way
	 * through leaves any parts already shown in place.
	 */
	private void parseCacheJson(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("cacheContent")) {
				String content = textLogic.deCodeUrl(person
						.getString("cacheContent"));
				create.showBBSContent(content);
			}
			if (!person.isNull("cacheTitle")) {
				String title = textLogic.deCodeUrl(person
						.getString("cacheTitle"));
				create.showBBSTitle(title);
			}
			PicJsonManager picJM = new PicJsonManager();
			picUrls.clear();
			if (!person.isNull("cachePic")) {
				String picJson = textLogic.deCodeUrl(person
						.getString("cachePic"));
				picUrls.addAll(picJM.parseJsonImageUrl(picJson));
			}
			create.updatePicShow();
			filePaths.clear();
			if (!person.isNull("cacheFile")) {
				String fileJson = textLogic.deCodeUrl(person
						.getString("cacheFile"));
				ArrayList<FileItemData> list = picJM.parseJsonFileUrl(fileJson);
				for (int i = 0; i < list.size(); i++) {
					FileItemData itemData = list.get(i);
					String filePath = itemData.getFilePath();
					// local files are kept only while they still exist
					if (!filePath.startsWith("/")) {
						filePaths.add(itemData);
					} else {
						if (new File(filePath).exists()) {
							filePaths.add(itemData);
						}
					}
				}
			}
			create.updateFileShow();
		} catch (Exception e) {
		}
	}

	public final void setLebelPosition(int position) {
		this.lebelPosition = position;
	}

	/**
	 * Checks run in the order board, title, content, and only the first missing one is reported
	 * with a toast; the method returns true only when all three are non-empty.
	 */
	public boolean onJudgeInput(String lebel, String title, String content) {
		boolean flag = false;
		if (TextUtils.isEmpty(lebel)) {
			toast.showToast("请选择版块");
		} else if (TextUtils.isEmpty(title)) {
			toast.showToast("请输入标题");
		} else if (TextUtils.isEmpty(content)) {
			toast.showToast("请输入正文");
		} else {
			flag = true;
		}
		return flag;
	}

	public String createHtml(String content) {
		String flag = null;
		try {
			// Escaping comes before the line-break replacement so the inserted <br> tags stay
			// markup, e.g. "a<b\r\nc" becomes "a&lt;b<br>c".
			content = TextUtils.htmlEncode(content);
			// "\r\n" is listed before the single characters, so a CRLF pair becomes one <br>
			// rather than two.
			Pattern CRLF = Pattern.compile("(\r\n|\r|\n|\n\r)");
			Matcher m = CRLF.matcher(content);
			if (m.find()) {
				content = m.replaceAll("<br>");
			}

			StringBuffer buffer = new StringBuffer(content);
			// Each picture is wrapped in line breaks, e.g. two pictures add "<br><img
			// src="u1"/><br><br><img src="u2"/><br>", with each URL HTML-escaped for the
			// attribute.
			for (int i = 0; i < picUrls.size(); i++) {
				ImageUrlItem item = picUrls.get(i);

				buffer.append("<br>");
				String picUrl = item.getBig_pic_url();

				buffer.append("<img src=\"");
				buffer.append(TextUtils.htmlEncode(picUrl));
				buffer.append("\"/>");

				buffer.append("<br>");
			}
			// The page is always written to the same path, so each call overwrites the previous
			// page. The path is returned on success and null on any exception.
			flag = FileLogic.PIC_TEMP_FILE + "index.html";

			File desFile = new File(flag);
			desFile.getParentFile().mkdirs();

			if (desFile.exists()) {
				desFile.delete();
				desFile.createNewFile();
			} else {
				desFile.createNewFile();
			}

			// fill the html template from assets with the post content
			InputStream is = create.getAssets().open("htmlmodel");
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			FileWriter fw = new FileWriter(flag);
			while (true) {
				String lineStr = br.readLine();
				if (lineStr == null) {
					break;
				}
				// The template is copied line by line, and only the two placeholders are replaced;
				// every output line ends with "\n".
				if (lineStr.indexOf("##Content##") > -1) {
					lineStr = lineStr.replace("##Content##", buffer);
				}
				if (lineStr.indexOf("##IFrameUrl##") > -1) {
					lineStr = lineStr.replace("##IFrameUrl##",
							DataClient.getHtmlModelIFrameUrl());
				}
				fw.write(lineStr + "\n");
			}
			fw.close();
			br.close();
			isr.close();
			is.close();
		} catch (Exception e) {
			flag = null;
		}
		return flag;
	}

	/**
	 * Only enqueues the request. The outcome is handled in MyReceiver, which reads the title and
	 * URL stored here.
	 */
	public void submit(String title, String url) {
		this.title = title;
		this.content_url = url;
		BBSTypeData bbsData = ta.getBBSTempData().getTypeData(lebelPosition);
		int type_id = bbsData.getType_id();

		byte[] data = jsonManager.getJsonBBSCreate(type_id, title, url,
				picUrls, filePaths);
		ta.getTcpManager().onAddSendData(true, data);

	}

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("org.work.data.JsonClient.Action")) {
				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
				switch (type) {
				// reply to the create-post request
				case 312:
					int[] arr = jsonManager.paserJsonBBSCreate(json);
					// A non-zero first element means success: the elements are read as type id,
					// post id and creation time, and the update time starts equal to the creation
					// time.
					if (arr[0] != 0) {
						BBSInfoData infoData = new BBSInfoData();
						infoData.setType_id(arr[0]);
						infoData.setPost_id(arr[1]);
						infoData.setCreator_id(ta.getUserInfo().getUserId());
						infoData.setCreator_name(ta.getUserInfo().getNick_name());
						infoData.setHead_pic(ta.getUserInfo().getHead_pic_url());
						infoData.setTitle(title);
						infoData.setCreate_time(arr[2]);
						infoData.setUpdate_time(infoData.getCreate_time());
						infoData.setContent_url(content_url);
						infoData.setFileJson(new PicJsonManager().getFileUrlJson(filePaths));
						ta.getSQLiteHelper().insertBBSInfo(ta, ta.getUserInfo().getTeamId(), infoData);
						toast.showToast(R.string.create_posts_ok);
						// The posted draft is dropped, so it does not come back on the next post.
						UserConfig.getIntence(create, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId()).saveBBSPostsCacheContent("");
						create.finish();
					} else {
						// On failure the screen stays open with its draft, so the user can retry;
						// only the wait dialog is closed.
						create.cancelDialog();
						toast.showToast(R.string.create_posts_no);
					}
					break;
				default:
					break;
				}
			}
		}

	}
}
