/*
 * Shows one received file with its name, size and icon, plus either a download/open button or a
 * progress bar with a cancel action. FileRecvCheckLogic holds the download state and does the
 * work. It calls back into showFileName, showFileSize, showFileLogo, setDownProgress and
 * downLoadFileOver to update the views. The button and the progress layout are never visible
 * together.
 */
package com.quadalix.cn.file;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;

public class FileRecvCheck extends MyActivity{
	
	public static final String File_name = "File_name";
	public static final String File_size = "File_size";
	public static final String File_url = "File_url";
	public static final String File_path = "File_path";

	private TextView title_text;
	private ImageView file_logo_img;
	private TextView file_name_text,file_size_text;
	private LinearLayout file_progress_layout;
	private ProgressBar file_down_progress;
	private TextView file_recv_btn,down_cancel_text;
	
	private FileRecvCheckLogic logic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_recv_check);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// logic is assigned in init, so this relies on onCreate having completed.
		logic.onDestroy();
		super.onDestroy();
	}
	
	private void init(){
		title_text = (TextView) findViewById(R.id.title_text);
		file_logo_img = (ImageView) findViewById(R.id.file_logo_img);
		file_name_text = (TextView) findViewById(R.id.file_name_text);
		file_size_text = (TextView) findViewById(R.id.file_size_text);
		file_progress_layout = (LinearLayout) findViewById(R.id.file_progress_layout);
		file_down_progress = (ProgressBar) findViewById(R.id.file_down_progress);
		down_cancel_text = (TextView) findViewById(R.id.down_cancel_text);
		file_recv_btn = (TextView) findViewById(R.id.file_recv_btn);
		MyListener listener = new MyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		down_cancel_text.setOnClickListener(listener);
		file_recv_btn.setOnClickListener(listener);
		// Created after every view is looked up and every listener is set, so any show callback
		// made during construction finds its views.
		logic = new FileRecvCheckLogic(this);
		// If a download is already running, the bar starts at its last known progress instead of
		// zero.
		if(logic.isDownLoading()){
			file_down_progress.setProgress(logic.getTempProgress());
		}
		showDownSataus();
		showFileStatus();
	}
	
	protected void showFileName(String name){
		title_text.setText(name);
		file_name_text.setText(name);
	}
	
	protected void showFileSize(String size){
		file_size_text.setText(size);
	}
	
	protected void showFileLogo(int logo){
		file_logo_img.setImageResource(logo);
	}
	
	protected void showFileStatus(){
		if(logic.isDownLoad()){
			file_recv_btn.setText(R.string.open_text);
		}else{
			file_recv_btn.setText(R.string.download_text);
		}
	}
	
	/**
	 * The button and the progress layout swap visibility depending on whether a download is
	 * running.
	 */
	private void showDownSataus(){
		if(logic.isDownLoading()){
			file_recv_btn.setVisibility(View.GONE);
			file_progress_layout.setVisibility(View.VISIBLE);
		}else{
			file_recv_btn.setVisibility(View.VISIBLE);
			file_progress_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * logic.downLoadFile runs first so that showDownSataus, which reads isDownLoading, can switch
	 * to the progress layout.
	 */
	private void downLoadFile(){
		logic.downLoadFile();
		file_down_progress.setProgress(0);
		showDownSataus();
	}
	
	/**
	 * Called when a download ends. It brings back the button and updates its text to open or
	 * download.
	 */
	protected void downLoadFileOver(){
		showDownSataus();
		showFileStatus();
	}
	
	protected void setDownProgress(int progress){
		file_down_progress.setProgress(progress);
	}
	
	private class MyListener implements View.OnClickListener{

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.down_cancel_text:
				logic.downloadCancel();
				break;
			// The same button opens the file once it has downloaded and starts a download
			// otherwise.
			case R.id.file_recv_btn:
				if(logic.isDownLoad()){
					logic.checkFile();
				}else{
					downLoadFile();
				}
				break;
			default:
				break;
			}
		}
		
	}
	
}
