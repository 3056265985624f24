/*
 * Provides file helpers rooted at a folder on external storage: writing bytes or JPEG-compressed
 * bitmaps, decoding images with downsampling, copying and reading files, recursive delete and size
 * totals with readable formatting, storage checks, unique names for received files, and an HTML
 * page built from a template asset. Creating an instance makes sure the root folder and a .nomedia
 * marker exist. Paths are joined by plain string concatenation, so directory arguments must end
 * with a slash. Most methods print or swallow I/O errors and signal failure with false, null or an
 * empty string.
 */
package org.talbenor.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.quadalix.imageloader.ImageUrlItem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.talbenor.data.DataClient;

public class FileLogic {

	/**
	 * Evaluated once at class load; the other path constants are built from it, and directory
	 * constants end with a slash so names can be appended directly.
	 */
	public static final String ROOT_FILE = Environment.getExternalStorageDirectory() + "/addit/";
	public static final String PIC_FILE = ROOT_FILE + "img/";
	public static final String PIC_TEMP_FILE = PIC_FILE + "temp/";
	public static final String PIC_FILE_TEMP = PIC_TEMP_FILE + "temp.png";
	public static final String EXCEPTION_FILE = ROOT_FILE + "Exception/";
	public static final String HELP_FILE = ROOT_FILE + "help";
	public static final String LOG_FILE = ROOT_FILE + "log.txt";
	public static final String TCP_LOG_FILE = ROOT_FILE + "tcplog.txt";
	
	public static final String FILE_RECV_FILE = ROOT_FILE + "file_recv/";

	/**
	 * Every instance re-checks the root folder and marker, so callers need no separate setup step.
	 */
	public FileLogic(){
		createNomedia();
	}

	/**
	 * Writes data into filedir + name, replacing any existing content; any exception, including a
	 * null data array, yields false.
	 */
	public boolean onWriteFile(String filedir, String name, byte[] data){
		boolean result = false;
		try{
			File dirFile = new File(filedir);
			if(!dirFile.exists()){
				dirFile.mkdirs();
			}
			String path = filedir + name;
			File picturefile = new File(path); 
			if(!picturefile.exists()){ 
				picturefile.createNewFile(); 
			}
			FileOutputStream fileOutputStream = new FileOutputStream(picturefile);
			fileOutputStream.write(data);
			fileOutputStream.close();
			result = true;
		}catch(Exception e){}
		return result;
	}
	
	/**
	 * The file name is a createTempFile prefix with an empty suffix, so the result is name plus a
	 * generated unique part and no extension; a prefix shorter than three characters makes
	 * createTempFile throw IllegalArgumentException, which is not caught here. Content is always
	 * JPEG whatever the name says, and an IOException returns null.
	 */
	public File onWriteFile(String filedir, String name, int quality, Bitmap bitmap){
		
		File dirFile = new File(filedir);
		if(!dirFile.exists()){
			dirFile.mkdirs();
		}
		
		File file;
		try {
			file = File.createTempFile(name, "", dirFile);
			
			ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
			// 将bitmap按指定质量压缩成JPEG编码
			bitmap.compress(Bitmap.CompressFormat.JPEG,quality,bos); 
			byte[] bitmapdata = bos.toByteArray();
			
			FileOutputStream fos = new FileOutputStream(file); 
			// 将字节写入文件
			fos.write(bitmapdata);    
			fos.close();
			
		} catch (IOException e) {
			e.printStackTrace();
			file = null;
		}
		return file;
	}
	
	public Bitmap onReadFile(String pathName){
		return BitmapFactory.decodeFile(pathName);
	}
	
	public Bitmap onReadOptionsFile(String pathName, int max, Bitmap.Config mConfig){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// First pass reads only the dimensions into outWidth and outHeight without allocating
		// pixels.
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = mConfig;
		BitmapFactory.decodeFile(pathName, options);

		// Height-to-width ratio; a 4000-wide, 1000-tall image gives 0.25, which falls outside
		// (0.33, 3) and takes the second branch.
		float bite = ((float) options.outHeight) / ((float) options.outWidth);
		Bitmap mBitmap;
		if (bite < 3f && bite > 0.33) {
			// Sample size is total pixels over max squared, floored and kept at least 1; for
			// 3000x2000 with max 960, 6,000,000 / 921,600 gives 6, which BitmapFactory treats as a
			// power of two. A max of zero throws ArithmeticException.
			int samsizeInt = options.outHeight * options.outWidth / (max * max);
			options.inSampleSize = Math.max(1, samsizeInt);
			options.inJustDecodeBounds = false;
			mBitmap = BitmapFactory.decodeFile(pathName, options);
		} else {
			// Very tall or very wide images are first decoded at full size so strips keep their
			// resolution.
			options.inJustDecodeBounds = false;
			options.inPurgeable = true;
			options.inInputShareable = true;
			try {
				mBitmap = BitmapFactory.decodeFile(pathName, options);
			} catch (Throwable e) {
				// Sampling is retried when the full-size decode throws an Exception or runs out of memory.
				int samsizeInt = options.outHeight * options.outWidth / (max * max);
				// Retry only runs if the full decode threw, including OutOfMemoryError, since
				// Throwable is caught.
				options.inSampleSize = Math.max(1, samsizeInt);
				mBitmap = BitmapFactory.decodeFile(pathName, options);
			}
		}
		return mBitmap;
	}
	
	/**
	 * Same sampling rule as onReadOptionsFile with a fixed target of 960; a 4000x3000 image gives
	 * 12,000,000 / 921,600 = 13.
	 */
	public Bitmap onReadOptionsData(byte[] data){
		
		Bitmap mBitmap;
    	BitmapFactory.Options options = new BitmapFactory.Options();				
		options.inSampleSize = 1;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		
		int samsizeInt = options.outHeight * options.outWidth / (960 * 960);
		options.inSampleSize = Math.max(1, samsizeInt);
		options.inJustDecodeBounds = false;
		
		mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		
		return mBitmap;
		

	}
	
	/**
	 * 递归删除文件
	 * @param pathName
	 */
	public void deleteFile(String pathName, boolean isDeleteDirectory){
		// A missing path is a silent no-op.
		File mFile = new File(pathName);
		if(mFile.exists()){
			deleteFile(mFile, isDeleteDirectory);
		}
	}


	/** 
	     * 复制单个文件 
	     * @param oldPath 
	     * @param newPath 
	     */  
	public void copyFolder(String oldPath, String newPath) {  

		// Copies one file byte for byte, overwriting newPath; its parent folder must already exist
		// because createNewFile does not create directories, and a missing source does nothing.
		File oldFile = new File(oldPath);
		if(oldFile.exists()){
	        try {    
	            File newFile = new File(newPath);
	            if (!newFile.exists()) { //文件不存在时 
	            	newFile.createNewFile(); 
	            }  
	             
                BufferedInputStream inBuff = new BufferedInputStream(new FileInputStream(oldFile));   
                BufferedOutputStream outBuff = new BufferedOutputStream(new FileOutputStream(newFile));   

                // 缓冲数组   
                byte[] b = new byte[1024 * 5];   
                int len;   
                while ((len = inBuff.read(b)) != -1) {   
                    outBuff.write(b, 0, len);   
                }   
                // 刷新此缓冲的输出流   
                outBuff.flush();   

                //关闭流   
                inBuff.close();   
                outBuff.close();   
	        }catch (IOException e) {    
	        	e.printStackTrace();    
	        }   
		}
   
    }
	 
	 /**
	  * Loads the whole file into memory; returns null when the file is missing or reading fails.
	  */
	 public byte[] getFileToByte(String path){
		 
		File file = new File(path);
		if(file.exists()){
			 try {    
		            
		            ByteArrayOutputStream outBuff = new ByteArrayOutputStream();
		            BufferedInputStream inBuff = new BufferedInputStream(new FileInputStream(file));   
	
		            // 缓冲数组   
		            byte[] b = new byte[1024 * 5];   
		            int len;   
		            while ((len = inBuff.read(b)) != -1) {   
		                outBuff.write(b, 0, len);   
		            }   
		            //关闭流   
		            inBuff.close();   
		            outBuff.close();   
		            
		            // Closing a ByteArrayOutputStream has no effect, so its bytes are still
		            // readable here.
		            return outBuff.toByteArray();
		        }catch (IOException e) {    
		        	e.printStackTrace();    
		        }  
		}
		 return null;
	}
	 
	 
	/**
	 * mkdir creates only the last folder level; the .nomedia file tells the Android media scanner
	 * to skip this tree.
	 */
	private void createNomedia(){
		File file = new File(ROOT_FILE);
		if(!file.exists()){
			file.mkdir();
		}
		File file2 = new File(ROOT_FILE + ".nomedia");
		if(!file2.exists()){
			try {
				file2.createNewFile();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Any error leaves the size at 0, which formats as "0B".
	 */
	public String getAutoFileOrFilesSize(String filePath) {  
        File file = new File(filePath);  
        long blockSize = 0;  
        try {  
            if (file.isDirectory()) {  
                blockSize = getFileSizes(file);  
            } else {  
                blockSize = getFileSize(file);  
            }  
        } catch (Exception e) {  
            e.printStackTrace(); 
        }  
        return getFormetFileSize(blockSize);  
    }  

	/**
	 * Same walk as getAutoFileOrFilesSize but returns raw bytes.
	 */
	public long getFileOrFilesSize(String filePath) {  
        File file = new File(filePath);  
        long blockSize = 0;  
        try {  
            if (file.isDirectory()) {  
                blockSize = getFileSizes(file);  
            } else {  
                blockSize = getFileSize(file);  
            }  
        } catch (Exception e) {  
            e.printStackTrace(); 
        }  
        return blockSize;  
    }  

	/**
	 * A missing file counts as 0 bytes.
	 */
	private long getFileSize(File file) throws Exception {  
        long size = 0;  
        if (file.exists()) {  
            size = file.length();  
        }  
        return size;  
    }  

	private long getFileSizes(File f) throws Exception {  
        long size = 0;  
        // listFiles returns null for an unreadable folder; the resulting NullPointerException
        // reaches the public callers, which then report 0 for the whole path.
        File flist[] = f.listFiles();  
        for (int i = 0; i < flist.length; i++) {  
            if (flist[i].isDirectory()) {  
                size = size + getFileSizes(flist[i]);  
            } else {  
                size = size + getFileSize(flist[i]);  
            }  
        }  
        return size;  
    }  

	/**
	 * Uses pattern "#.0", so 1536 becomes 1536 / 1024 = 1.5 and "1.5KB", 500 becomes "500.0B", and
	 * 5,000,000 becomes about 4.77 and "4.8MB".
	 */
	public String getFormetFileSize(long fileS) {  
		DecimalFormat df = new DecimalFormat("#.0");  
		String fileSizeString = "0B";  
		if(fileS == 0){  
			return  fileSizeString;  
		}else if (fileS < 1024) {  
			fileSizeString = df.format((double) fileS) + "B";  
		} else if (fileS < 1048576) {  
			fileSizeString = df.format((double) fileS / 1024) + "KB";  
		} else if (fileS < 1073741824) {  
			fileSizeString = df.format((double) fileS / 1048576) + "MB";  
		} else {  
			fileSizeString = df.format((double) fileS / 1073741824) + "GB";  
		}  
		return fileSizeString;  
	} 

	/**
	 * 递归删除文件
	 * @param file
	 * @param isDeleteDirectory 是否删除文件夹
	 */
	public void deleteFile(File file, boolean isDeleteDirectory){

		// Children are removed before the parent because File.delete fails on a non-empty folder;
		// with isDeleteDirectory false every file in the tree goes but all folders, nested ones
		// included, remain.
		if(file.exists()){
			if(file.isFile()){
				file.delete();
			}else if(file.isDirectory()){
				File files[] = file.listFiles();
				if(files != null){
					for(int i = 0; i < files.length; i++){
						deleteFile(files[i], isDeleteDirectory);
					}
				}
				if(isDeleteDirectory){
					file.delete();
				}
			}
		}
	}
	
	/**
	 * 判断SD容量。
	 * @return 如果SD卡可用空间不足10MB，就返回True
	 */
	public boolean isSDCardSizeIsFull() {
		File sdFile = android.os.Environment
				.getExternalStorageDirectory();
		StatFs sf = new StatFs(sdFile.getPath());
		long pBlockSize = sf.getBlockSize(); // SIZE OF SINGLE BLOCK, IN NUMBER OF BYTES
		long nAvailableBlocks = sf.getAvailableBlocks(); // THE NUMBER OF FREE BLOCKS AVAILABLE TO APPLICATIONS
		// Free space is truncated to whole megabytes, so 10.9 MB becomes 10 and returns false
		// while 9.99 MB becomes 9 and returns true.
		long nAvailableSpace = (nAvailableBlocks * pBlockSize / 1024 / 1024);
		return nAvailableSpace < 10;
	}
	
	/**
	 * 判断SD卡是否存在<br>
	 * 
	 * @return <code>true：</code>存在<br>
	 *         <code>false：</code>不存在
	 */
	public boolean ifHasSDCard() {
		// A read-only mount is a different state and returns false.
		return android.os.Environment.MEDIA_MOUNTED.equals(
				android.os.Environment.getExternalStorageState());
	}	
	
	/** 
     * 获取手机内部空间路径 
     *  
     * @return 
     */  
    public String getPrimaryStoragePath() {  

        // Same base directory that ROOT_FILE is built from.
        File sdDir = Environment.getExternalStorageDirectory();  
  
        return sdDir.getPath();  
  
    }  
  
    /** 
     * 获取外部sd路径 ，无则返回""空字符 
     *  
     * @return 
     */  
    public String getExternalStorageDirectoryPath() {  
        // Runs the mount command and scans its output for the first line mentioning fat or fuse,
        // outside secure or asec mounts, whose second space-separated column differs from the
        // primary storage path; in a line "device mountpoint type options" that column is the
        // mount point. Returns "" when nothing matches or the command fails.
        String dir = "";  
        try {  
            Process proc = Runtime.getRuntime().exec("mount");  
            InputStreamReader isr = new InputStreamReader(proc  
                    .getInputStream());  
            BufferedReader br = new BufferedReader(isr);  
            String line = null;  
  
            String sdcardPath = Environment.getExternalStorageDirectory()  
                    .getPath();  
  
            while (null != (line = br.readLine())) {  
                if (line.contains("secure"))  
                    continue;  
                if (line.contains("asec"))  
                    continue;  
                if (line.contains("fat")) {  
                    String columns[] = line.split(" ");  
                    if (null != columns && columns.length > 1) {  
                        if (sdcardPath.equals(columns[1])) {// 当前SD卡  
                            continue;  
                        } else {// 外插SD卡  
                            dir = columns[1];  
                            break;  
                        }  
                    }  
                } else if (line.contains("fuse")) {  
                    String columns[] = line.split(" ");  
                    if (null != columns && columns.length > 1) {  
                        if (sdcardPath.equals(columns[1])) {// 当前SD卡  
                            continue;  
                        } else {// 外插SD卡  
                            dir = columns[1];  
                            break;  
                        }  
                    }  
  
                }  
            }  
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
        return dir;  
    } 
    
    /**
     * Returns the bare name only if the file exists, otherwise "".
     */
    public String getFileName(String filePath){
    	
    	if(filePath != null && filePath.length() > 0){
    		File file = new File(filePath);
    		if(file.exists()){
				return file.getName();
    		}
		}
    	return "";
    }
    
    /**
     * Matching is case-sensitive, so "report.PDF" gives -1; a null path throws
     * NullPointerException.
     */
    public int getFileType(String filePath){
    	
    	if(filePath.endsWith(".doc")||filePath.endsWith(".docx")){//word
    		return 0;
    	}else if(filePath.endsWith(".xls")||filePath.endsWith(".xlsx")){//excel
    		return 1;
    	}else if(filePath.endsWith(".ppt")||filePath.endsWith(".pptx")){//ppt
    		return 2;
    	}else if(filePath.endsWith(".pdf")){//pdf
    		return 3;
    	}
    	return -1;
    }
    
    /**
	 * 获取文件名
	 * 
	 * @param fileName
	 *            文件名
	 * @param count
	 *            当前文件数目
	 * @return
	 */
	public String getFileName(String fileName, int count) {
		// Recurses with a growing count until the name is free in FILE_RECV_FILE: if "a.txt"
		// exists it tries "a(1).txt", then "a(2).txt". The number goes before the last dot, so
		// "x.tar.gz" becomes "x.tar(1).gz".
		String itemName = fileName;
		if (count > 0) {
			int idx_ = fileName.lastIndexOf(".");
			if (idx_ != -1) {
				String name = fileName.substring(0, idx_);
				String Suffix = fileName.substring(idx_, fileName.length());
				itemName = name + "(" + count + ")" + Suffix;
			} else {
				itemName = fileName + "(" + count + ")";
			}
		}
		File f = new File(FILE_RECV_FILE + itemName);
		if (f.exists()) {
			itemName = getFileName(fileName, count + 1);
		}
		return itemName;
	}
	
	/**
	 * Builds a page from the content and image URLs and writes it to one fixed index.html, which
	 * each call overwrites; returns its path, or null on any exception.
	 */
	public String createHtml(Context mContext, ArrayList<ImageUrlItem> picUrls,
			String content) {
		try {
			// "\r\n" is listed first so a Windows line break becomes a single <br> rather than
			// two.
			Pattern CRLF = Pattern.compile("(\r\n|\r|\n|\n\r)");
			// Content is HTML-encoded before <br> tags are inserted so the inserted tags survive
			// while user text cannot inject markup.
			String encodedContent = TextUtils.htmlEncode(content);
			Matcher m = CRLF.matcher(encodedContent);
			String replacedContent;
			if (m.find()) {
				replacedContent = m.replaceAll("<br>");
			} else {
				replacedContent = encodedContent;
			}
	
			StringBuffer buffer = new StringBuffer(replacedContent);
			for (int i = 0; i < picUrls.size(); i++) {
				ImageUrlItem item = picUrls.get(i);
				buffer.append("<br>");
				String picUrl = item.getBig_pic_url();
				buffer.append("<img src=\"");
				// Each image URL is encoded too, keeping quotes in it from ending the src
				// attribute.
				buffer.append(TextUtils.htmlEncode(picUrl));
				buffer.append("\"/>");
				buffer.append("<br>");
			}
	
			File directory = new File(FileLogic.PIC_TEMP_FILE);
			if (!directory.exists())
				directory.mkdirs();
			String indexPath = FileLogic.PIC_TEMP_FILE + "index.html";
			File desFile = new File(indexPath);
			// A creation failure is ignored; FileWriter below still opens the path itself.
			try {
				if (desFile.exists()) {
					desFile.delete();
					desFile.createNewFile();
				} else {
					desFile.createNewFile();
				}
			} catch (IOException e) {
			}
	
			InputStream is = mContext.getAssets().open("htmlmodel");
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String lineStr;
			FileWriter fw = new FileWriter(indexPath);
			while ((lineStr = br.readLine()) != null) {
				// replace swaps every occurrence on the line, and each line is written back with a
				// "\n" ending.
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
			return indexPath;
		} catch (Exception e) {
		}
		return null;
	}
}
