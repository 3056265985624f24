/*
 * Holds one knowledge-base file in plain settable fields, each starting at 0 or an empty string.
 */
package com.quadalix.cn.knowledge;

/**
 * One file of the knowledge base: id, name, size, download address, uploader, upload time and
 * the type FileLogic derives from the name; its folder holds its id.
 */
public class FileItem {

	private int file_id = 0;
	private String fname = "";
	/**
	 * A long, so values above Integer.MAX_VALUE still fit; the unit is whatever the code that
	 * fills it supplies.
	 */
	private long fsize = 0;
	private String furl = "";
	private String uname = "";
	/**
	 * Also a long like fsize; no unit is applied or converted here.
	 */
	private long create_time = 0;
	/**
	 * Stays 0 until setFileType runs; this class never derives it from fname itself.
	 */
	private int fileType = 0;

	public int getFile_id() {
		return file_id;
	}
	public void setFile_id(int file_id) {
		this.file_id = file_id;
	}

	public String getFname() {
		return fname;
	}
	public void setFname(String fname) {
		this.fname = fname;
	}

	public long getFsize() {
		return fsize;
	}
	public void setFsize(long fsize) {
		this.fsize = fsize;
	}

	public String getFurl() {
		return furl;
	}
	public void setFurl(String furl) {
		this.furl = furl;
	}

	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}

	public long getCreate_time() {
		return create_time;
	}
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public int getFileType() {
		return fileType;
	}
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
}
