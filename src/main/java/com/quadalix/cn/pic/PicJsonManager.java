/*
 * Converts lists of image URL pairs and attached-file records to and from JSON text. Every string
 * value is passed through TextLogic's URL encoding on write and its decoding on read. The build
 * methods wrap the items in an array under "pic_info_list" or "added_file_list" inside one object,
 * and return null if anything throws. The parse methods read that same shape back and return the
 * items gathered before any failure, or an empty list. The file parser also derives each file's
 * type from its decoded name through the shared FileLogic.
 */
package com.quadalix.cn.pic;

import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

public class PicJsonManager {

	/**
	 * Used only by parseJsonFileUrl, to derive a file type from a decoded name.
	 */
	private FileLogic fileLogic = new FileLogic();

	/**
	 * Produces {"pic_info_list":[{"small_pic":...,"big_pic":...},...]} in list order. An empty
	 * list gives an object with an empty array, while a null list or any thrown exception leaves
	 * the result null.
	 */
	public String getPicUrlJson(ArrayList<ImageUrlItem> imageUrls) {
		String result = null;
		try {
			JSONObject person = new JSONObject();
			JSONArray pic_info_list = new JSONArray();
			for (int i = 0; i < imageUrls.size(); i++) {
				JSONObject pic_info_list_item = new JSONObject();
				ImageUrlItem item = imageUrls.get(i);
				pic_info_list_item.put("small_pic", TextLogic.getIntent().enCodeUrl(item.getSmall_pic_url()));
				pic_info_list_item.put("big_pic", TextLogic.getIntent().enCodeUrl(item.getBig_pic_url()));
				pic_info_list.put(pic_info_list_item);
			}
			person.put("pic_info_list", pic_info_list);

			result = person.toString();
		} catch (Exception e) {

		}

		return result;
	}

	/**
	 * The top-level value must be a JSON object. A missing or null "pic_info_list" gives an empty
	 * list. A missing key inside an entry leaves that URL unset but still adds the item. Any
	 * exception, including a failed cast, is caught, so the items added before it are still
	 * returned.
	 */
	public ArrayList<ImageUrlItem> parseJsonImageUrl(String json) {
		JSONTokener tokener = new JSONTokener(json);
		ArrayList<ImageUrlItem> imageUrls = new ArrayList<ImageUrlItem>();
		try {
			JSONObject object = (JSONObject) tokener.nextValue();
			if (!object.isNull("pic_info_list")) {
				JSONArray picArray = object
						.getJSONArray("pic_info_list");
				for (int j = 0; j < picArray.length(); j++) {
					JSONObject picItem = picArray.getJSONObject(j);
					ImageUrlItem iui = new ImageUrlItem();
					if (!picItem.isNull("small_pic")) {
						String samllPic = TextLogic.getIntent().deCodeUrl(picItem.getString("small_pic"));
						iui.setSmall_pic_url(samllPic);
					}
					if (!picItem.isNull("big_pic")) {
						String bigPic = TextLogic.getIntent().deCodeUrl(picItem.getString("big_pic"));
						iui.setBig_pic_url(bigPic);
					}
					imageUrls.add(iui);
				}
			}
		} catch (Exception e) {

		}
		return imageUrls;
	}

	public String getFileUrlJson(ArrayList<FileItemData> fileList) {
		String result = null;
		try {
			JSONObject person = new JSONObject();
			JSONArray fileArray = new JSONArray();
			for (int i = 0; i < fileList.size(); i++) {
				JSONObject fileObject = new JSONObject();
				FileItemData item = fileList.get(i);
				fileObject.put("file_name", TextLogic.getIntent().enCodeUrl(item.getFileName()));
				fileObject.put("file_url", TextLogic.getIntent().enCodeUrl(item.getFilePath()));
				// The size is written as a decimal string before encoding, e.g. 2048 becomes
				// "2048", which parseJsonFileUrl turns back into a number with Long.valueOf.
				fileObject.put("file_size", TextLogic.getIntent().enCodeUrl(""+ item.getFileSize()));

				fileArray.put(fileObject);
			}
			person.put("added_file_list", fileArray);

			result = person.toString();

		} catch (Exception e) {

		}
		return result;
	}

	public ArrayList<FileItemData> parseJsonFileUrl(String json) {
		ArrayList<FileItemData> fileList = new ArrayList<FileItemData>();

		JSONTokener tokener = new JSONTokener(json);
		try {
			JSONObject object = (JSONObject) tokener.nextValue();

			if (!object.isNull("added_file_list")) {
				JSONArray fileArray = object
						.getJSONArray("added_file_list");
				for (int j = 0; j < fileArray.length(); j++) {
					JSONObject fileObject = fileArray
							.getJSONObject(j);
					FileItemData itemData = new FileItemData();

					if (!fileObject.isNull("file_name")) {
						String file_name = TextLogic.getIntent().deCodeUrl(fileObject.getString("file_name"));
						itemData.setFileName(file_name);
						// The type is derived from the name, so an entry without "file_name" has
						// neither a name nor a type set.
						itemData.setFileType(fileLogic.getFileType(file_name));
					}
					if (!fileObject.isNull("file_url")) {
						String file_url = TextLogic.getIntent().deCodeUrl(fileObject.getString("file_url"));
						itemData.setFilePath(file_url);
					}
					if (!fileObject.isNull("file_size")) {
						String file_size = TextLogic.getIntent().deCodeUrl(fileObject.getString("file_size"));
						// A size that fails to parse only drops the size; the item is still added
						// to the list.
						try {
							itemData.setFileSize(Long.valueOf(file_size));
						} catch (NumberFormatException e) {
						}
					}

					fileList.add(itemData);
				}
			}
		} catch (Exception e) {
		}

		return fileList;
	}

}
