/*
 * Holds one file's display data (path, name, byte size with a formatted string, last-modified
 * time, directory flag and a kind code) and carries it between Android components as a Parcelable.
 * Two setters fill it from the filesystem: one takes a path and a kind chosen by the caller, the
 * other reads a File and works out the kind from the name's extension. writeToParcel and CREATOR
 * must handle the seven fields in the same order, or values land in the wrong fields.
 */
package com.quadalix.cn.file;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import org.talbenor.logic.FileLogic;

public class WordItem implements Parcelable {
	
	public String path;
	public String name;
	public long size;
	public String str_size;
	public long time;
	public boolean isDirectory;
	public int file_type;// 0代表word;1代表excel;2代表ppt;3代表pdf;-1代表其他
	
	/**
	 * Starts the string fields as empty strings so that a fresh item never holds null text. size,
	 * time and file_type stay at 0.
	 */
	public WordItem(){
		path = "";
		name = "";
		str_size = "";
	}
	
	public void setWordFile(FileLogic mFileLogic, String path, int file_type) {
		this.path = path;
		this.file_type = file_type;
		File mFile = new File(path);
		// If the path does not exist, only path and file_type change. name, size, str_size and
		// time keep whatever they held before.
		if(mFile.exists()){
			name = mFile.getName();
			size = mFile.length();
			str_size = mFileLogic.getFormetFileSize(size);
			time = mFile.lastModified();
		}
	}
	
	public void setWordFile(FileLogic mFileLogic, File mFile){
		path = mFile.getPath();
		name = mFile.getName();
		isDirectory = mFile.isDirectory();
		// Directories get kind -1 and leave size, str_size and time untouched.
		if(isDirectory){
			file_type = -1;
		}else {
			size = mFile.length();
			str_size = mFileLogic.getFormetFileSize(size);
			time = mFile.lastModified();
			// endsWith is case-sensitive, so "Report.DOCX" does not match here and ends up as -1.
			if(name.endsWith(".doc") || name.endsWith(".docx")){
				file_type = 0;
			}else if(name.endsWith(".xls") || name.endsWith(".xlsx")){
				file_type = 1;
			}else if(name.endsWith(".ppt") || name.endsWith(".pptx")){
				file_type = 2;
			}else if(name.endsWith(".pdf")){
				file_type = 3;
			}else{
				file_type = -1;
			}
		}
	}
	
	public final static Creator<WordItem> CREATOR = new Creator<WordItem>() {  
        @Override  
        public WordItem createFromParcel(Parcel source) {  
        	WordItem mWordItem = new WordItem();  
        	mWordItem.path = source.readString();  
        	mWordItem.name = source.readString();  
        	mWordItem.size = source.readLong();  
        	mWordItem.str_size = source.readString();
        	mWordItem.time = source.readLong();
        	mWordItem.file_type = source.readInt();
        	// The boolean travels as an int (1 for true, otherwise false) to match the encoding in
        	// writeToParcel.
        	mWordItem.isDirectory = source.readInt() == 1;
  
            return mWordItem;  
        }  
  
        @Override  
        public WordItem[] newArray(int size) {  
            return new WordItem[size];  
        }  
    };  

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(path);  
        dest.writeString(name);  
        dest.writeLong(size);
        dest.writeString(str_size);
        dest.writeLong(time);
        dest.writeInt(file_type);
        dest.writeInt(isDirectory ? 1 : 0);
	}
	
}
