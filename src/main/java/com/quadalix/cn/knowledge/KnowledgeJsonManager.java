/*
 * Converts between knowledge-base data and JSON. Outgoing requests are JSON objects wrapped by
 * ClientAPI.onCreatePacket under fixed numeric codes 431 to 436, and each builder returns the
 * packet bytes, or null if packing fails or an exception is raised. Incoming replies are parsed by
 * the small field getters, or merged into a KnowledgeData by the two onRev methods, which fill
 * folders and files in place. Every reply begins with a JSON object. A parse failure is printed
 * and the getter falls back to its default, or the merge stops part way.
 */
package com.quadalix.cn.knowledge;

import com.quadalix.file.FileItemData;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;
import org.talbenor.logic.TransToSpellLogic;

public class KnowledgeJsonManager {

	private ClientAPI mClientAPI;
	private TextLogic mTextLogic;

	public KnowledgeJsonManager(TeamApplication mApplication) {
		mClientAPI = mApplication.getClientAPI();
		mTextLogic = TextLogic.getIntent();
	}
	
	/**
	 * Returns the reply's "result" code. If the field is missing or null, or if parsing fails, it
	 * returns 20000 so callers can tell that no code was read.
	 */
	public int getJsonResult(String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("result")){
				return person.getInt("result");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	}
	
	/**
	 * Like the other single-field getters below, this returns 0 when the field is missing or null,
	 * or when the text cannot be parsed.
	 */
	public int getType(String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("type")){
				return person.getInt("type");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public int getParent_fid(String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("parent_fid")){
				return person.getInt("parent_fid");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public int getFolder_id(String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("folder_id")){
				return person.getInt("folder_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public int getFile_id(String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("file_id")){
				return person.getInt("file_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public int getJsonChangeInfoType(String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("change_info_type")){
				return person.getInt("change_info_type");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Requests the folder tree for a knowledge base type with code 433. The reply is handled by
	 * onRevGetKnowledgeFolderList.
	 */
	public byte[] getKnowledgeFolderList(int type){
		byte[] date = null;
		try {
			JSONObject person = new JSONObject();
			person.put("type", type);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(outData, 433, person.toString()))
				date = outData.GetByteBufferBytes();
		} catch (Exception e) {

		}
		return date;
	}
	
	/**
	 * Merges a folder-list reply, which can arrive in several packets. A packet with is_first_pkt
	 * 1 empties the folder map first, so the tree is rebuilt from new FolderItems whose child
	 * lists start empty. Later packets add to the tree.
	 */
	public void onRevGetKnowledgeFolderList(String json, KnowledgeData mKnowledgeData){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("is_first_pkt")){
				if(person.getInt("is_first_pkt") == 1){
					mKnowledgeData.clearFolderMap();
				}
			}
			if(!person.isNull("folder_info_list")){
				JSONArray info_list = person.getJSONArray("folder_info_list");
				for (int i = 0; i < info_list.length(); i++) {
					JSONObject mPerson = info_list.getJSONObject(i);
					if(!mPerson.isNull("folder_id")){
						int folder_id = mPerson.getInt("folder_id");
						// Items are fetched, or created, before their fields are set, so a folder
						// whose name arrives in a later packet still gets its id placed now.
						FolderItem item = mKnowledgeData.getFolderMap(folder_id);
						if(!mPerson.isNull("fname")){
							String fname = mPerson.getString("fname");
							// Names arrive URL-encoded and are decoded before being stored and
							// converted to a spelling.
							fname = mTextLogic.deCodeUrl(fname);
							item.setFname(fname);
							// The second entry of the array returned for the decoded name becomes
							// the key that KnowledgeComparator sorts folders by.
							item.setSpell(TransToSpellLogic.getInstance().getSpells(fname)[1]);
						}
						if(!mPerson.isNull("parent_fid")){
							int parent_fid = mPerson.getInt("parent_fid");
							item.setParent_fid(parent_fid);
							// A folder with parent 0 is taken as the root, and its id becomes the
							// data's current folder id.
							if(parent_fid == 0)
								mKnowledgeData.setFolder_id(folder_id);
							// The parent is created on demand, so a child listed before its parent
							// still links up. The parent's name and parent id are filled when its
							// own entry arrives. The root is also added to the child list of
							// folder 0.
							FolderItem mParentItem = mKnowledgeData.getFolderMap(parent_fid);
							mParentItem.addFolderList(folder_id);
						}
					}
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests the files of one folder with code 434. The reply is handled by
	 * onRevGetKnowledgeFolderFileList.
	 */
	public byte[] getKnowledgeFolderFileList(int folder_id){
		byte[] date = null;
		try {
			JSONObject person = new JSONObject();
			person.put("folder_id", folder_id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(outData, 434, person.toString()))
				date = outData.GetByteBufferBytes();
		} catch (Exception e) {

		}
		return date;
	}
	
	/**
	 * Merges one packet of a folder's file list. Both folder_id and is_first_pkt must be present,
	 * otherwise the packet is ignored. A first packet clears only that folder's id list. FileItems
	 * already cached are reused and overwritten field by field.
	 */
	public void onRevGetKnowledgeFolderFileList(String json, KnowledgeData mKnowledgeData){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("folder_id") && !person.isNull("is_first_pkt")){
				int folder_id = person.getInt("folder_id");
				int is_first_pkt = person.getInt("is_first_pkt");
				FolderItem mFolderItem = mKnowledgeData.getFolderMap(folder_id);
				if(is_first_pkt == 1){
					mFolderItem.clearFileList();
				}
				if(!person.isNull("file_info_list")){
					JSONArray info_list = person.getJSONArray("file_info_list");
					for (int i = 0; i < info_list.length(); i++) {
						JSONObject mPerson = info_list.getJSONObject(i);
						if(!mPerson.isNull("file_id")){
							int file_id = mPerson.getInt("file_id");
							// The id is added before the fields are read, so an entry that has
							// only a file_id still appears in the folder.
							mFolderItem.addFileList(file_id);
							FileItem item = mKnowledgeData.getFileMap(file_id);
							if(!mPerson.isNull("fname")){
								String fname = mPerson.getString("fname");
								fname = mTextLogic.deCodeUrl(fname);
								item.setFname(fname);
								// The file type is worked out from the decoded name, which means
								// the name's extension.
								item.setFileType(new FileLogic().getFileType(fname));
							}
							if(!mPerson.isNull("furl")){
								String furl = mPerson.getString("furl");
								furl = mTextLogic.deCodeUrl(furl);
								item.setFurl(furl);
							}
							if(!mPerson.isNull("fsize")){
								// The size is sent as a string. If it does not parse as a long,
								// the item keeps its previous size, which is the default for a new
								// item.
								String fsize = mPerson.getString("fsize");
								fsize = mTextLogic.deCodeUrl(fsize);
								try {
									long size = Long.valueOf(fsize);
									item.setFsize(size);
								} catch (NumberFormatException e) {
								}
							}
							if(!mPerson.isNull("uname")){
								String uname = mPerson.getString("uname");
								uname = mTextLogic.deCodeUrl(uname);
								item.setUname(uname);
							}
							if(!mPerson.isNull("create_time")){
								long create_time = mPerson.getLong("create_time");
								item.setCreate_time(create_time);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a delete request for one file with code 435.
	 */
	public byte[] getDeleteKnowledgeFolderFile(int file_id){
		byte[] date = null;
		try {
			JSONObject person = new JSONObject();
			person.put("file_id", file_id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(outData, 435, person.toString()))
				date = outData.GetByteBufferBytes();
		} catch (Exception e) {

		}
		return date;
	}
	
	/**
	 * Builds a delete request for one folder with code 432.
	 */
	public byte[] getDeleteKnowledgeFolder(int folder_id){
		byte[] date = null;
		try {
			JSONObject person = new JSONObject();
			person.put("folder_id", folder_id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(outData, 432, person.toString()))
				date = outData.GetByteBufferBytes();
		} catch (Exception e) {

		}
		return date;
	}
	
	/**
	 * Builds the upload record for files already chosen, with code 436. Name, path and size are
	 * each URL-encoded, and the size is turned into a string first. An empty list returns null
	 * without building a packet.
	 */
	public byte[] getUploadFileToKnowledgeFolder(int folder_id, ArrayList<FileItemData> filePaths){
		try {
			JSONObject person = new JSONObject();
			if(filePaths.size() > 0){
				person.put("folder_id", folder_id);
				JSONArray added_file_list = new JSONArray();
				for (int i = 0; i < filePaths.size(); i++) {
					JSONObject info_list_item = new JSONObject();
					FileItemData item = filePaths.get(i);
					info_list_item.put("file_name", mTextLogic.enCodeUrl(item.getFileName()));
					info_list_item.put("file_url", mTextLogic.enCodeUrl(item.getFilePath()));
					info_list_item.put("file_size", mTextLogic.enCodeUrl(item.getFileSize() + ""));
					added_file_list.put(info_list_item);
				}
				person.put("added_file_list", added_file_list);
				OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
				if (mClientAPI.onCreatePacket(outData, 436, person.toString()))
					return outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return null;
	}
	
	/**
	 * Builds a create-folder request with code 431 under parent_fid. The name is put into the JSON
	 * as given, without the URL encoding used for upload fields.
	 */
	public byte[] getCreateKnowledgeFolder(int type, int parent_fid, String folder_name){
		byte[] date = null;
		try {
			JSONObject person = new JSONObject();
			person.put("type", type);
			person.put("parent_fid", parent_fid);
			person.put("folder_name", folder_name);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(outData, 431, person.toString()))
				date = outData.GetByteBufferBytes();
		} catch (Exception e) {

		}
		return date;
	}
}
