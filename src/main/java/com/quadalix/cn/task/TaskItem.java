package com.quadalix.cn.task;

import android.os.Parcel;
import android.os.Parcelable;
import com.quadalix.cn.pic.PicJsonManager;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import java.util.ArrayList;

/**
 * One task: who gave it to whom, its text, deadline, urgency, state (taskStatus, taskCloseState),
 * read flag and its pictures and files (kept as lists and as their JSON). It travels between
 * screens as the Parcelable extra "task_info".
 */
public class TaskItem implements Parcelable {

	private int taskId = 0;
	private int initiatorId = 0;
	private String initiatorName = "";
	private int executorId = 0;
	private String executorName = "";
	private String title = "";
	private String content = "";
	private int taskStatus = 0;
	private int taskCloseState = 0;
	private boolean read = false;
	private boolean acute = false;
	private long endTime = 0;
	private int is_open = 0;
	private int taskCreateTime = 0;
	private long update_time = 0;
	private long update = 0;
	private String picJson = "";
	private String fileJson = "";
	private ArrayList<ImageUrlItem> imageUrls = new ArrayList<ImageUrlItem>();
	private ArrayList<FileItemData> fileList = new ArrayList<FileItemData>();

	public int getTaskId() {
		return taskId;
	}
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public int getInitiatorId() {
		return initiatorId;
	}
	public void setInitiatorId(int initiatorId) {
		this.initiatorId = initiatorId;
	}

	public String getInitiatorName() {
		return initiatorName;
	}
	public void setInitiatorName(String initiatorName) {
		this.initiatorName = initiatorName;
	}

	public int getExecutorId() {
		return executorId;
	}
	public void setExecutorId(int executorId) {
		this.executorId = executorId;
	}

	public String getExecutorName() {
		return executorName;
	}
	public void setExecutorName(String executorName) {
		this.executorName = executorName;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public int getTaskStatus() {
		return taskStatus;
	}
	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}

	public int getTaskCloseState() {
		return taskCloseState;
	}
	public void setTaskCloseState(int taskCloseState) {
		this.taskCloseState = taskCloseState;
	}

	public boolean isRead() {
		return read;
	}
	public void setRead(boolean read) {
		this.read = read;
	}

	public boolean isAcute() {
		return acute;
	}
	public void setAcute(boolean acute) {
		this.acute = acute;
	}

	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getIs_open() {
		return is_open;
	}
	public void setIs_open(int is_open) {
		this.is_open = is_open;
	}

	public int getTaskCreateTime() {
		return taskCreateTime;
	}
	public void setTaskCreateTime(int taskCreateTime) {
		this.taskCreateTime = taskCreateTime;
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

	public String getPicJson() {
		return picJson;
	}
	public void setPicJson(String picJson) {
		this.picJson = picJson;
	}

	public String getFileJson() {
		return fileJson;
	}
	public void setFileJson(String fileJson) {
		this.fileJson = fileJson;
	}

	public ArrayList<ImageUrlItem> getImageUrls() {
		return imageUrls;
	}
	public void addImageUrls(ImageUrlItem item) {
		this.imageUrls.add(item);
	}
	public void addImageUrls(ArrayList<ImageUrlItem> list) {
		this.imageUrls.addAll(list);
	}
	public void clearImageUrls() {
		this.imageUrls.clear();
	}

	public ArrayList<FileItemData> getFileList() {
		return fileList;
	}
	public void addFileData(FileItemData item) {
		this.fileList.add(item);
	}
	public void addFileData(ArrayList<FileItemData> list) {
		this.fileList.addAll(list);
	}
	public void clearFileList() {
		this.fileList.clear();
	}

	public static final Creator<TaskItem> CREATOR = new Creator<TaskItem>() {

		@Override
		public TaskItem createFromParcel(Parcel source) {
			TaskItem item = new TaskItem();
			item.taskId = source.readInt();
			item.initiatorId = source.readInt();
			item.initiatorName = source.readString();
			item.executorId = source.readInt();
			item.executorName = source.readString();
			item.title = source.readString();
			item.content = source.readString();
			item.taskStatus = source.readInt();
			item.taskCloseState = source.readInt();
			item.read = source.readInt() == 1;
			item.acute = source.readInt() == 1;
			item.endTime = source.readLong();
			item.is_open = source.readInt();
			item.taskCreateTime = source.readInt();
			item.update_time = source.readLong();
			item.update = source.readLong();
			item.picJson = source.readString();
			item.fileJson = source.readString();
			source.readTypedList(item.imageUrls, ImageUrlItem.CREATOR);
			String files = source.readString();
			if (files != null && files.length() > 0) {
				item.fileList.addAll(new PicJsonManager().parseJsonFileUrl(files));
			}
			return item;
		}

		@Override
		public TaskItem[] newArray(int size) {
			return new TaskItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(taskId);
		dest.writeInt(initiatorId);
		dest.writeString(initiatorName);
		dest.writeInt(executorId);
		dest.writeString(executorName);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeInt(taskStatus);
		dest.writeInt(taskCloseState);
		dest.writeInt(read ? 1 : 0);
		dest.writeInt(acute ? 1 : 0);
		dest.writeLong(endTime);
		dest.writeInt(is_open);
		dest.writeInt(taskCreateTime);
		dest.writeLong(update_time);
		dest.writeLong(update);
		dest.writeString(picJson);
		dest.writeString(fileJson);
		dest.writeTypedList(imageUrls);
		dest.writeString(new PicJsonManager().getFileUrlJson(fileList));
	}
}
