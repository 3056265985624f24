/*
 * Serializable record of one attached file whose string fields start empty rather than null and
 * whose kind starts unset.
 */
package com.quadalix.file;

import java.io.Serializable;

/**
 * An attached file: its name, its address (a server URL once uploaded, else a local path) and
 * its size in bytes and its kind.
 */
public class FileItemData implements Serializable {

	/**
	 * Fixed serialization version, so Java serialization does not derive one from the class shape
	 * and small field changes keep stored copies readable.
	 */
	private static final long serialVersionUID = 1L;

	private String fileName = "";
	private String filePath = "";
	private long fileSize;
	/**
	 * -1 marks no kind assigned yet, since 0 is already a real kind.
	 */
	private int fileType = -1;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * The kind of file as FileLogic.getFileType gives it (0 doc, 1 xls, 2 ppt, 3 pdf, ...).
	 */
	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
}
