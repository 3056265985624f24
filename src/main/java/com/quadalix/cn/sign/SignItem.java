/*
 * Holds one sign record: ids, workday and soft flags, sign-in and sign-out time, address,
 * coordinates and picture URLs, plus system times and late and leave amounts. Most members are
 * plain accessors. The four pic methods turn each side's ImageUrlItem into a string and back
 * again. That string is an encoded JSON object whose pic_info_list array has a first entry
 * carrying small_pic and big_pic, and each of those URLs is itself passed through TextLogic's
 * enCodeUrl or deCodeUrl. Errors in parsing or building are swallowed.
 */
package com.quadalix.cn.sign;

import android.text.TextUtils;

import com.quadalix.imageloader.ImageUrlItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.logic.TextLogic;

public class SignItem {
	
	private int config_id, check_sort;
	private int audit_status, sign_id, user_id;
	private int sign_is_workday, sign_soft;
	
	private long sign_in_time;
	private String sign_in_addr;
	private double sign_in_longitude, sign_in_latitude;
	private ImageUrlItem sign_in_urls;
	
	private long system_in_time;
	private int late_time;
	
	private long sign_out_time;
	private String sign_out_addr;
	private double sign_out_longitude, sign_out_latitude;
	private ImageUrlItem sign_out_urls;
	
	private long system_out_time;
	private int leave_time;
	
	/**
	 * Every number starts at zero except sign_is_workday and sign_soft, which start at 1. Both URL
	 * holders are created here so that the pic setters can write into them straight away.
	 */
	public SignItem(){
		
		config_id = 0;
		check_sort = 0;
		
		audit_status = 0;
		sign_id = 0;
		user_id = 0;
		
		sign_is_workday = 1;
		sign_soft = 1;
		
		sign_in_time = 0;
		sign_in_addr = "";
		sign_in_longitude = 0;
		sign_in_latitude = 0;
		sign_in_urls = new ImageUrlItem();
		
		system_in_time = 0;
		late_time = 0;
		
		sign_out_time = 0;
		sign_out_addr = "";
		sign_out_longitude = 0;
		sign_out_latitude = 0;
		sign_out_urls = new ImageUrlItem();
		
		system_out_time = 0;
		leave_time = 0;
		
	}

	public int getSign_soft() {
		return sign_soft;
	}

	public void setSign_soft(int sign_soft) {
		this.sign_soft = sign_soft;
	}

	public int getSign_is_workday() {
		return sign_is_workday;
	}

	public void setSign_is_workday(int sign_is_workday) {
		this.sign_is_workday = sign_is_workday;
	}

	public int getSign_id() {
		return sign_id;
	}

	public void setSign_id(int sign_id) {
		this.sign_id = sign_id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getAudit_status() {
		return audit_status;
	}

	public void setAudit_status(int audit_status) {
		this.audit_status = audit_status;
	}

	public long getSign_in_time() {
		return sign_in_time;
	}

	public void setSign_in_time(long Sign_in_time) {
		this.sign_in_time = Sign_in_time;
	}

	public String getSign_in_addr() {
		return sign_in_addr;
	}

	public void setSign_in_addr(String Sign_in_addr) {
		this.sign_in_addr = Sign_in_addr;
	}

	public double getSign_in_longitude() {
		return sign_in_longitude;
	}

	public void setSign_in_longitude(double Sign_in_longitude) {
		this.sign_in_longitude = Sign_in_longitude;
	}

	public double getSign_in_latitude() {
		return sign_in_latitude;
	}

	public void setSign_in_latitude(double Sign_in_latitude) {
		this.sign_in_latitude = Sign_in_latitude;
	}

	public long getSign_out_time() {
		return sign_out_time;
	}

	public void setSign_out_time(long sign_out_time) {
		this.sign_out_time = sign_out_time;
	}

	public String getSign_out_addr() {
		return sign_out_addr;
	}

	public void setSign_out_addr(String sign_out_addr) {
		this.sign_out_addr = sign_out_addr;
	}

	public double getSign_out_longitude() {
		return sign_out_longitude;
	}

	public void setSign_out_longitude(double sign_out_longitude) {
		this.sign_out_longitude = sign_out_longitude;
	}

	public double getSign_out_latitude() {
		return sign_out_latitude;
	}

	public void setSign_out_latitude(double sign_out_latitude) {
		this.sign_out_latitude = sign_out_latitude;
	}

	public long getSystem_in_time() {
		return system_in_time;
	}

	public void setSystem_in_time(long system_in_time) {
		this.system_in_time = system_in_time;
	}

	public long getSystem_out_time() {
		return system_out_time;
	}

	public void setSystem_out_time(long system_out_time) {
		this.system_out_time = system_out_time;
	}
	

	public ImageUrlItem getSign_in_urls() {
		return sign_in_urls;
	}

	public void setSign_in_urls(ImageUrlItem sign_in_urls) {
		this.sign_in_urls = sign_in_urls;
	}

	public int getLate_time() {
		return late_time;
	}

	public void setLate_time(int late_time) {
		this.late_time = late_time;
	}

	public int getLeave_time() {
		return leave_time;
	}

	public void setLeave_time(int leave_time) {
		this.leave_time = leave_time;
	}

	public int getConfig_id() {
		return config_id;
	}

	public void setConfig_id(int config_id) {
		this.config_id = config_id;
	}

	public int getCheck_sort() {
		return check_sort;
	}

	public void setCheck_sort(int check_sort) {
		this.check_sort = check_sort;
	}

	/**
	 * Fills the existing sign_in_urls object in place rather than replacing it. If setSign_in_urls
	 * is called afterwards, these values are lost with the old object. Null or empty input changes
	 * nothing.
	 */
	public void setSign_in_pic(String sign_in_pic) {

		try {
			TextLogic mTextLogic = TextLogic.getIntent();

			if (!TextUtils.isEmpty(sign_in_pic)) {
				
				// The whole string is decoded before parsing, and each URL inside it is decoded
				// again below. Both layers are needed to undo what getSign_in_pic produces.
				JSONTokener jsonParser = new JSONTokener(mTextLogic.deCodeUrl(sign_in_pic));
				// This cast throws if the top-level value is not an object, for example an array.
				// The catch below then leaves every URL as it was.
				JSONObject person = (JSONObject) jsonParser.nextValue();

				if (!person.isNull("pic_info_list")) {

					JSONArray picArray = person.getJSONArray("pic_info_list");
					// Only the first entry is read. Any further entries are ignored.
					if (picArray.length() > 0) {

						JSONObject picItem = picArray.getJSONObject(0);

						// isNull is true for a missing key and for a JSON null alike. In either
						// case the current small URL is kept.
						if (!picItem.isNull("small_pic")) {

							String samllPic = mTextLogic.deCodeUrl(picItem
									.getString("small_pic"));
							sign_in_urls.setSmall_pic_url(samllPic);

						}

						// If big_pic fails to parse after small_pic was already set, the small URL
						// stays updated while the big one does not.
						if (!picItem.isNull("big_pic")) {

							String bigPic = mTextLogic.deCodeUrl(picItem
									.getString("big_pic"));
							sign_in_urls.setBig_pic_url(bigPic);

						}
					}
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Builds the layout that setSign_in_pic reads: one item holding both encoded URLs, wrapped in
	 * pic_info_list, and then the whole JSON text encoded once more. The list always has exactly
	 * one entry, even when the URLs are empty. If anything throws, for example when sign_in_urls
	 * was set to null, the method returns the empty string.
	 */
	public String getSign_in_pic() {

		String s = "";

		try {

			JSONObject person = new JSONObject();
			JSONArray picArray = new JSONArray();

			JSONObject item = new JSONObject();
			item.put("small_pic", TextLogic.getIntent().enCodeUrl(
					sign_in_urls.getSmall_pic_url()));
			item.put("big_pic", TextLogic.getIntent().enCodeUrl(
					sign_in_urls.getBig_pic_url()));

			picArray.put(item);

			person.put("pic_info_list", picArray);

			s = TextLogic.getIntent().enCodeUrl(person.toString());

		} catch (Exception e) {
		}
		return s;
	}

	public ImageUrlItem getSign_out_urls() {
		return sign_out_urls;
	}

	public void setSign_out_urls(ImageUrlItem sign_out_urls) {
		this.sign_out_urls = sign_out_urls;
	}

	/**
	 * Same parsing as setSign_in_pic, but the target is sign_out_urls. TextLogic.getIntent() is
	 * fetched again for each decode instead of being held in a local variable. A missing key or a
	 * failure leaves the earlier URLs in place.
	 */
	public void setSign_out_pic(String sign_out_pic) {

		try {
			if (!TextUtils.isEmpty(sign_out_pic)) {
				
				// The outer layer is decoded first, and each URL gets its own decode below.
				JSONTokener jsonParser = new JSONTokener(TextLogic.getIntent().deCodeUrl(sign_out_pic));
				JSONObject person = (JSONObject) jsonParser.nextValue();

				if (!person.isNull("pic_info_list")) {

					JSONArray picArray = person.getJSONArray("pic_info_list");
					// An empty array leaves both sign-out URLs untouched.
					if (picArray.length() > 0) {

						JSONObject picItem = picArray.getJSONObject(0);

						if (!picItem.isNull("small_pic")) {

							String samllPic = TextLogic.getIntent()
									.deCodeUrl(
											picItem.getString("small_pic"));
							sign_out_urls.setSmall_pic_url(samllPic);

						}

						if (!picItem.isNull("big_pic")) {

							String bigPic = TextLogic.getIntent().deCodeUrl(
									picItem.getString("big_pic"));
							sign_out_urls.setBig_pic_url(bigPic);

						}
					}
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Mirror of getSign_in_pic, built from sign_out_urls. It yields a single-entry pic_info_list
	 * that is encoded twice, or the empty string on any exception.
	 */
	public String getSign_out_pic() {

		String s = "";

		try {

			JSONObject person = new JSONObject();
			JSONArray picArray = new JSONArray();

			JSONObject item = new JSONObject();
			item.put("small_pic", TextLogic.getIntent().enCodeUrl(
					sign_out_urls.getSmall_pic_url()));
			item.put("big_pic", TextLogic.getIntent().enCodeUrl(
					sign_out_urls.getBig_pic_url()));

			picArray.put(item);

			person.put("pic_info_list", picArray);

			s = TextLogic.getIntent().enCodeUrl(person.toString());

		} catch (Exception e) {
		}
		return s;
	}
}
