/*
 * Holds one contract's scalar fields together with its picture, file and contacter lists.
 * setFileJson and setPicJson rebuild the file and picture lists from server JSON, URL-decoding
 * each string through TextLogic. getFileJson and getPic_Json build the same shapes back,
 * URL-encoding each value. The list getters return the item's own lists rather than copies, so
 * callers that change them change this item.
 */
package com.quadalix.cn.customer.contract;

import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

public class ContractItem {
	
	/**
	 * Used only to work out a file's type from its decoded name in setFileJson.
	 */
	private FileLogic mFileLogic;
	private double total_repay_money;
	private double checked_repay_money;
	private int con_id;
	private String con_name;
	private String sprll1;
	private String sprll2;
	private int ctm_id;
	private int bus_id;
	private long update_time;
	private long update;
	private long create_time;
	private int con_status;
	private int repay_status;
	private String con_num;
	private String our_signer;
	private String cus_signer;
	private String note;
	private long start_time;
	private long end_time;
	private long deal_date;
	private int leader;
	private String leader_name;
	private int depid;
	private int executor;
	private double total_money;
	private int responsible_type;
	private int responsible;
	private int handle;
	private int under_type;
	private int under;
	private int unread;
	private ArrayList<Integer> mContacterList;
	private ArrayList<ImageUrlItem> imageUrls;
	private ArrayList<FileItemData> fileList;
	

	/**
	 * Strings start as "" and numbers as 0, so no getter returns null before a setter runs. All
	 * three lists are created here and are never replaced.
	 */
	public ContractItem() {
		mFileLogic = new FileLogic();
		total_repay_money = 0;
		checked_repay_money = 0;
		con_id = 0;
		con_name = "";
		sprll1 = "";
		sprll2 = "";
		ctm_id = 0;
		bus_id = 0;
		update_time = 0;
		update = 0;
		create_time = 0;
		con_status = 0;
		repay_status = 0;
		con_num = "";
		our_signer = "";
		cus_signer = "";
		note = "";
		start_time = 0;
		end_time = 0;
		deal_date = 0;
		leader = 0;
		leader_name = "";
		depid = 0;
		executor = 0;
		total_money = 0;
		imageUrls = new ArrayList<ImageUrlItem>();
		fileList = new ArrayList<FileItemData>();
		mContacterList = new ArrayList<Integer>();
		responsible_type = 0;
		responsible = 0;
		handle = 0;
		under_type = 0;
		under = 0;
		unread = 0;
	}
	
    public double getTotal_repay_money() {
        return total_repay_money;
    }

    public void setTotal_repay_money(double total_repay_money) {
        this.total_repay_money = total_repay_money;
    }

    public double getChecked_repay_money() {
        return checked_repay_money;
    }

    public void setChecked_repay_money(double checked_repay_money) {
        this.checked_repay_money = checked_repay_money;
    }

    public int getCon_status() {
        return con_status;
    }

    public void setCon_status(int con_status) {
        this.con_status = con_status;
    }

    public int getCon_id() {
        return con_id;
    }

    public void setCon_id(int con_id) {
        this.con_id = con_id;
    }

    public String getCon_name() {
        return con_name;
    }

    public void setCon_name(String con_name) {
        this.con_name = con_name;
    }

    public String getSprll1() {
        return sprll1;
    }

    public void setSprll1(String sprll1) {
        this.sprll1 = sprll1;
    }

    public String getSprll2() {
        return sprll2;
    }

    public void setSprll2(String sprll2) {
        this.sprll2 = sprll2;
    }

    public int getCtm_id() {
        return ctm_id;
    }

    public void setCtm_id(int ctm_id) {
        this.ctm_id = ctm_id;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public long getUpdate() {
        return update;
    }

    public void setUpdate(long update) {
        this.update = update;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getRepay_status() {
        return repay_status;
    }

    public void setRepay_status(int repay_status) {
        this.repay_status = repay_status;
    }

    public String getCon_num() {
        return con_num;
    }

    public void setCon_num(String con_num) {
        this.con_num = con_num;
    }

    public String getOur_signer() {
        return our_signer;
    }

    public void setOur_signer(String our_signer) {
        this.our_signer = our_signer;
    }

    public String getCus_signer() {
        return cus_signer;
    }

    public void setCus_signer(String cus_signer) {
        this.cus_signer = cus_signer;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public long getDeal_date() {
        return deal_date;
    }

    public void setDeal_date(long deal_date) {
        this.deal_date = deal_date;
    }

    public int getBus_id() {
        return bus_id;
    }

    public void setBus_id(int bus_id) {
        this.bus_id = bus_id;
    }

    public int getLeader() {
        return leader;
    }

    public void setLeader(int leader) {
        this.leader = leader;
    }

    public String getLeader_name() {
        return leader_name;
    }

    public void setLeader_name(String leader_name) {
        this.leader_name = leader_name;
    }

    public int getDepid() {
        return depid;
    }

    public void setDepid(int depid) {
        this.depid = depid;
    }

    public int getExecutor() {
        return executor;
    }

    public void setExecutor(int executor) {
        this.executor = executor;
    }

    public double getTotal_money() {
        return total_money;
    }

    public void setTotal_money(double total_money) {
        this.total_money = total_money;
    }
    
    /**
     * Expects {"added_file_list":[{"file_name","file_url","file_size"}...]}. Any exception is
     * swallowed. If the text is not a JSON object, the cast throws before the clear and the old
     * list is kept. If the key is missing or null, the list ends up empty. If an entry fails
     * midway, the entries added before it remain.
     */
    public void setFileJson(String json) {
		JSONTokener tokener = new JSONTokener(json);
		try {
			JSONObject object = (JSONObject) tokener.nextValue();
			fileList.clear();
			if (!object.isNull("added_file_list")) {
				JSONArray fileArray = object.getJSONArray("added_file_list");
				for (int j = 0; j < fileArray.length(); j++) {
					JSONObject fileObject = fileArray.getJSONObject(j);
					FileItemData itemData = new FileItemData();
					// A missing or null field leaves that part of FileItemData as its constructor
					// set it, and the item is still added.
					if (!fileObject.isNull("file_name")) {
						String file_name = TextLogic.getIntent().deCodeUrl(fileObject.getString("file_name"));
						itemData.setFileName(file_name);
						itemData.setFileType(mFileLogic.getFileType(file_name));
					}
					if (!fileObject.isNull("file_url")) {
						String file_url = TextLogic.getIntent().deCodeUrl(fileObject.getString("file_url"));
						itemData.setFilePath(file_url);
					}
					if (!fileObject.isNull("file_size")) {
						String file_size = TextLogic.getIntent().deCodeUrl(fileObject.getString("file_size"));
						// The size arrives as a decoded string. "2048" becomes 2048L, while a
						// non-numeric value throws here and is caught, so the entry is kept
						// without a size.
						try {
							itemData.setFileSize(Long.valueOf(file_size));
						} catch (NumberFormatException e) {}
					}
					fileList.add(itemData);
				}
			}
		} catch (Exception e) {}
	}

	/**
	 * Returns the live list, so a caller's edits show up in getFileJson.
	 */
	public ArrayList<FileItemData> getFileList() {
		return fileList;
	}

	public void addFileData(FileItemData data) {
		fileList.add(data);
	}

	public void addFileData(ArrayList<FileItemData> list) {
		fileList.addAll(list);
	}

	public void clearFileList() {
		fileList.clear();
	}

	/**
	 * Same pattern as setFileJson, with "pic_info_list" entries holding "small_pic" and "big_pic".
	 * A missing field leaves that URL unset on the ImageUrlItem.
	 */
	public void setPicJson(String json) {
		JSONTokener tokener = new JSONTokener(json);
		try {
			JSONObject object = (JSONObject) tokener.nextValue();
			imageUrls.clear();
			if (!object.isNull("pic_info_list")) {
				JSONArray picArray = object.getJSONArray("pic_info_list");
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
		} catch (Exception e) {}
	}

	/**
	 * Produces {"pic_info_list":[...]} with both URLs encoded. An empty list gives an empty array,
	 * and "" is returned only if building the JSON throws.
	 */
	public String getPic_Json() {
		String s = "";
		try {
			JSONObject person = new JSONObject();

			JSONArray pic_info_list = new JSONArray();

			for (int i = 0; i < imageUrls.size(); i++) {
				JSONObject pic_info_list_item = new JSONObject();
				ImageUrlItem item = imageUrls.get(i);
				pic_info_list_item.put("small_pic",TextLogic.getIntent().enCodeUrl(item.getSmall_pic_url()));
				pic_info_list_item.put("big_pic", TextLogic.getIntent().enCodeUrl(item.getBig_pic_url()));
				pic_info_list.put(pic_info_list_item);
			}

			person.put("pic_info_list", pic_info_list);
			return person.toString();
		} catch (Exception e) {}
		return s;
	}

	public String getFileJson() {
		String s = "";
		try {
			JSONObject person = new JSONObject();

			JSONArray fileArray = new JSONArray();

			for (int i = 0; i < fileList.size(); i++) {
				JSONObject fileObject = new JSONObject();
				FileItemData item = fileList.get(i);
				fileObject.put("file_name", TextLogic.getIntent().enCodeUrl(item.getFileName()));
				fileObject.put("file_url", TextLogic.getIntent().enCodeUrl(item.getFilePath()));
				// The long is turned into a string before encoding, for example 2048 into "2048".
				// This matches the string form setFileJson decodes and parses back.
				fileObject.put("file_size", TextLogic.getIntent().enCodeUrl(item.getFileSize()+""));
				fileArray.put(fileObject);
			}

			// The key matches the one setFileJson reads, so the output of this method can be fed
			// back into it.
			person.put("added_file_list", fileArray);
			return person.toString();
		} catch (Exception e) {

		}
		return s;
	}

	public ArrayList<ImageUrlItem> getImageUrls() {
		return imageUrls;
	}

	public void addImageUrls(ImageUrlItem item) {
		imageUrls.add(item);
	}

	public void addImageUrls(ArrayList<ImageUrlItem> list) {
		imageUrls.addAll(list);
	}

	public void clearImageUrls() {
		imageUrls.clear();
	}

	public int getResponsible() {
		return responsible;
	}

	public void setResponsible(int responsible) {
		this.responsible = responsible;
	}

	public int getHandle() {
		return handle;
	}

	public void setHandle(int handle) {
		this.handle = handle;
	}

	public int getUnder() {
		return under;
	}

	public void setUnder(int under) {
		this.under = under;
	}

	public int getResponsible_type() {
		return responsible_type;
	}

	public void setResponsible_type(int responsible_type) {
		this.responsible_type = responsible_type;
	}

	public int getUnder_type() {
		return under_type;
	}

	public void setUnder_type(int under_type) {
		this.under_type = under_type;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	public ArrayList<Integer> getContacterList() {
		return mContacterList;
	}

	public void addContacterList(int contacter_id) {
		this.mContacterList.add(contacter_id);
	}

	public void removeContacterList(int contacter_id) {
		// The cast makes this call remove(Object), which drops the first matching id rather than
		// an index. With [7, 3], removing 3 removes the value 3 and leaves [7].
		this.mContacterList.remove((Integer)contacter_id);
	}

	public int getContacterListSize() {
		return mContacterList.size();
	}

	/**
	 * The index must be within 0 to size minus 1, or ArrayList throws IndexOutOfBoundsException.
	 * The stored Integer is unboxed to an int.
	 */
	public int getContacterListItem(int index) {
		return mContacterList.get(index);
	}

	public void clearContacterList() {
		mContacterList.clear();
	}
	
}
