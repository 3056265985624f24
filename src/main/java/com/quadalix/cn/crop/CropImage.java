/*
 * Lets the user crop an image given by the "image-path" intent extra to a square and either return
 * it or upload it as the user's picture. The image is shown in mImageView2, which the rotate
 * buttons turn in quarter steps. mImageView carries the crop highlight on top. On save, the
 * highlight rectangle is mapped back into bitmap pixels using the current direction, drawn into a
 * 640x640 bitmap, rotated to match and handed to BitmapLogic. For "image-type" 101 the result is
 * uploaded and an update request is sent over TCP, and CropReceiver finishes the activity when
 * broadcast type 107 reports success; otherwise the result goes back through setResult.
 */
package com.quadalix.cn.crop;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.SystemBarTintManager;
import com.quadalix.cn.depart.DepartJsonManager;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.pic.BitmapLogic;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.file.OnUpFileListener;
import com.quadalix.file.UpFileLogic;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.oa.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.PictureLogic;

public class CropImage extends MonitoredActivity {

	private TeamApplication mApplication;
	private CropImage_Listener listener;
	private UpFileLogic mUpFileLogic;
	private PictureLogic mPictureLogic;
	private BitmapLogic mBitmapLogic;
	private ArrayList<ImageUrlItem> imageUrls;
	private DepartJsonManager mJsonManager;
	private CropReceiver mReceiver;
	private ProgressDialog mProgressDialog;
	private TeamToast mToast;
	
	/**
	 * Key under which the resulting ImageUrlItem is stored in the result bundle.
	 */
	public static final String CROPIMAGE_STRING = "CropImage";

	/**
	 * Quarter turns clockwise applied to mImageView2; the values 0 to 3 let the rotate buttons
	 * cycle with modulo 4.
	 */
	protected final int D_UP = 0;
	private final int D_RIGHT = 1;
	protected final int D_DOWN = 2;
	private final int D_LEFT = 3;

	/**
	 * Must always match the real rotation of mImageView2, since onSaveClicked picks both the
	 * coordinate mapping and the output rotation from it.
	 */
	private int direction = D_UP;

	private boolean mCircleCrop = false;
	private final Handler mHandler = new Handler();

	private int mAspectX;
	private int mAspectY;
	// Output image size
	private int mOutputX;
	private int mOutputY;

	private String mImagePath;

	/**
	 * Only assigned true in onSaveClicked and cleared nowhere in this class, so at most one save
	 * runs per activity instance.
	 */
	protected boolean mSaving; // Whether the "save" button is already clicked

	/**
	 * Stays null until the runnable posted by mRunFaceDetection runs; until then save does
	 * nothing.
	 */
	private HighlightView mCrop;

	private Bitmap mBitmap;
	/**
	 * Fixed-size RGB_565 target that the crop is drawn into; replaced by a rotated copy when
	 * direction is not D_UP.
	 */
	private Bitmap croppedImage;

	private CropImageView mImageView;
	/**
	 * Shows and rotates the bitmap, while mImageView draws only the highlight and is linked to
	 * this view in startFaceDetection.
	 */
	private CropImageView mImageView2;
	private final BitmapManager.ThreadSet mDecodingThreads = new BitmapManager.ThreadSet();

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// FLAG_TRANSLUCENT_STATUS only exists from API 19, matching the @TargetApi on
		// setTranslucentStatus.
		if (Build.VERSION.SDK_INT >= 19) {
			// 状态栏透明化
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.black);//通知栏所需颜色
		}

		setContentView(R.layout.activity_cropimage);
		init();
	}
	
	@TargetApi(19)
	public void setTranslucentStatus(boolean on) {
		// The attributes are edited as a copy and only take effect once written back with
		// setAttributes.
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new CropReceiver();
		IntentFilter  filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		// From API 33 a runtime-registered receiver must declare whether it is exported; this one
		// is not.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}
	
	/**
	 * Balanced with the registration in init, which happens before the early finish, so onDestroy
	 * can always unregister.
	 */
	protected void onUnRegisterReceiver() {
			unregisterReceiver(mReceiver);
	}
	
	private void init() {
		listener = new CropImage_Listener();
		mPictureLogic = new PictureLogic();
		mBitmapLogic = new BitmapLogic();
		mApplication = (TeamApplication) getApplication();
		mUpFileLogic = new UpFileLogic(mApplication);
		imageUrls = new ArrayList<ImageUrlItem>();
		mJsonManager = new DepartJsonManager(mApplication);
		mProgressDialog = new ProgressDialog(this, listener);
		mToast = TeamToast.getToast(this);
		
		onRegisterReceiver();
		
		mImageView = (CropImageView) findViewById(R.id.image);
		mImageView2 = (CropImageView) findViewById(R.id.image2);

		TextView corp_save_text = (TextView) findViewById(R.id.corp_save_text);
		ImageView rotateto_left_image = (ImageView) findViewById(R.id.rotateto_left_image);
		ImageView rotateto_right_image = (ImageView) findViewById(R.id.rotateto_right_image);
		
		corp_save_text.setOnClickListener(listener);
		rotateto_left_image.setOnClickListener(listener);
		rotateto_right_image.setOnClickListener(listener);
		findViewById(R.id.back_image).setOnClickListener(listener);

		Intent intent = getIntent();

		mCircleCrop = true;

		mImagePath = intent.getStringExtra("image-path");

		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inSampleSize = 1;
		// 设置为true,decodeFile先不创建内存,只获取一些解码边界信息即图片大小信息
		bfo.inJustDecodeBounds = true;
		mBitmap = BitmapFactory.decodeFile(mImagePath, bfo);
		
		// Sample size is the pixel count divided by 921600, rounded up. For example, 3000x4000 is
		// 12,000,000 pixels, which gives 13.02 and so 14. Because the sample size applies to each
		// side, the area shrinks by its square.
		float samsize = (float) bfo.outHeight * bfo.outWidth / 921600;
		int samsizeInt = bfo.outHeight * bfo.outWidth / 921600;
		if (samsize > samsizeInt) {
			samsizeInt = samsizeInt + 1;
		}
		if (samsizeInt > 1) {
			// 设置缩放比例 这里处理的是缩小
			bfo.inSampleSize = samsizeInt;
	     }

		bfo.inJustDecodeBounds = false;
		mBitmap = BitmapFactory.decodeFile(mImagePath, bfo);
		if (mBitmap == null) {
			// When the path does not decode as a file, it is retried as a content URI; any failure
			// leaves mBitmap null and init finishes below.
			try {
				mBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),  
						Uri.parse(mImagePath));
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}
		
		// The aspect ratio is fixed at 1:1, so the highlight and the 640x640 output are both
		// square.
		mAspectX = 1;
		mAspectY = 1;
		// Output image size
		mOutputX = 640;
		mOutputY = 640;

		croppedImage = Bitmap.createBitmap(mOutputX, mOutputY,
				Bitmap.Config.RGB_565);
		if (mBitmap == null || croppedImage == null) {
			finish();
			return;
		}

		startFaceDetection();
	}

	private void startFaceDetection() {
		if (isFinishing()) {
			return;
		}

		// The bitmap goes into the rotating view first so the overlay view can take its geometry
		// from it.
		mImageView2.setImageBitmapResetBase(mBitmap, false);
		mImageView.setImageView(mImageView2, this);

		Util.startBackgroundJob(this, null, "请稍候…", new Runnable() {
			public void run() {
				// The latch blocks the job until the handler has centred the image, so the
				// centring is done before mRunFaceDetection runs.
				final CountDownLatch latch = new CountDownLatch(1);
				mHandler.post(new Runnable() {
					public void run() {
						if (mImageView2.getScale() == 1F) {
							mImageView2.center(true, true);
						}
						latch.countDown();
					}
				});
				try {
					latch.await();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				mRunFaceDetection.run();
			}
		}, mHandler);
	}

	/**
	 * Runs on the background job, then posts the highlight setup to the handler because it touches
	 * views.
	 */
	Runnable mRunFaceDetection = new Runnable() {
		float mScale = 1F;
		Matrix mImageMatrix;

		// Create a default HighlightView centred on the screen.
		private void makeDefault() {
			HighlightView hv = new HighlightView(mImageView);
			int width = getWindowManager().getDefaultDisplay().getWidth();
			int height = getWindowManager().getDefaultDisplay().getHeight();

			Rect imageRect = new Rect(0, 0, width, height);

			int cropWidth = width;
			int cropHeight = width;

			if (mAspectX != 0 && mAspectY != 0) {
				if (mAspectX > mAspectY) {
					cropHeight = cropWidth * mAspectY / mAspectX;
				} else {
					cropWidth = cropHeight * mAspectX / mAspectY;
				}
			}

			int x = (width - cropWidth) / 2;
			int y = (height - cropHeight) / 2;

			RectF cropRect = new RectF(x + 1, y, x + cropWidth - 1, y
					+ cropHeight);
			hv.setup(mImageMatrix, imageRect, cropRect, mCircleCrop,
					mAspectX != 0 && mAspectY != 0);
			// Clearing first leaves exactly one highlight, which the size()==1 check in run relies
			// on to set mCrop.
			mImageView.mHighlightViews.clear();
			mImageView.add(hv);
		}

		public void run() {
			mImageMatrix = mImageView.getImageMatrix();
			mScale = 1F / mScale;

			mHandler.post(new Runnable() {
				public void run() {
					makeDefault();
					mImageView.invalidate();
					if (mImageView.mHighlightViews.size() == 1) {
						mCrop = mImageView.mHighlightViews.get(0);
						mCrop.setFocus(true);
					}
				}
			});

		}
	};

	private void onSaveClicked() {
		if (mSaving)
			return;
		if (mCrop == null) {
			return;
		}

		mSaving = true;
		Rect r = mCrop.getCropRect();

		// rectSource becomes the bitmap's bounds in screen coordinates, including any rotation
		// applied by postRotate.
		Matrix images = mImageView2.getImageViewMatrix();
		RectF rectSource = new RectF(0, 0, mImageView2.mBitmapDisplayed
				.getBitmap().getWidth(), mImageView2.mBitmapDisplayed
				.getBitmap().getHeight());
		images.mapRect(rectSource);
		float scale = 0;
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		// Map the on-screen crop rectangle back into raw bitmap coordinates for the current rotation
		switch (direction) {
		// Example: a bitmap 1000 wide shown 500 wide from screen x 40 gives scale 2, so a crop
		// left edge at 140 maps to bitmap x 200.
		case D_UP:
			scale = mBitmap.getWidth() / (rectSource.right - rectSource.left);
			left = (int) ((r.left - rectSource.left) * scale);
			top = (int) ((r.top - rectSource.top) * scale);
			right = (int) ((r.right - rectSource.left) * scale);
			bottom = (int) ((r.bottom - rectSource.top) * scale);
			break;
		// When turned a quarter, the bitmap's width runs along the screen's vertical axis, so the
		// scale uses rectSource's height, and the screen distance from rectSource's right edge
		// becomes the bitmap's y.
		case D_RIGHT:
			scale = mBitmap.getWidth() / (rectSource.bottom - rectSource.top);
			top = (int) ((rectSource.right - r.right) * scale);
			left = (int) ((r.top - rectSource.top) * scale);
			bottom = (int) ((rectSource.right - r.left) * scale);
			right = (int) ((r.bottom - rectSource.top) * scale);
			break;
		case D_DOWN:
			scale = mBitmap.getWidth() / (rectSource.right - rectSource.left);
			left = (int) ((rectSource.right - r.right) * scale);
			top = (int) ((rectSource.bottom - r.bottom) * scale);
			right = (int) ((rectSource.right - r.left) * scale);
			bottom = (int) ((rectSource.bottom - r.top) * scale);
			break;
		case D_LEFT:
			scale = mBitmap.getWidth() / (rectSource.bottom - rectSource.top);
			bottom = (int) ((r.right - rectSource.left) * scale);
			right = (int) ((rectSource.bottom - r.top) * scale);
			top = (int) ((r.left - rectSource.left) * scale);
			left = (int) ((rectSource.bottom - r.bottom) * scale);
			break;
		}
		Rect rectSource2 = new Rect(left, top, right, bottom);
		mImageView.setVisibility(View.INVISIBLE);
		Canvas canvas = new Canvas(croppedImage);
		Rect rectDest = new Rect(0, 0, mOutputX, mOutputY);

		// drawBitmap scales the selected source region to fill the whole 640x640 target.
		canvas.drawBitmap(mBitmap, rectSource2, rectDest, null);
		
		// The output is rotated by the same quarter turns so it matches the orientation the user
		// saw.
		switch (direction) {
		case D_UP:
			break;
		case D_RIGHT:
			croppedImage = mPictureLogic.rotatePicture(croppedImage, 90);
			break;
		case D_DOWN:
			croppedImage = mPictureLogic.rotatePicture(croppedImage, 180);
			break;
		case D_LEFT:
			croppedImage = mPictureLogic.rotatePicture(croppedImage, -90);
			break;
		default:
			break;
		}
		// Index 0 is used as the small picture URL and index 1 as the big one.
		String[] names = mBitmapLogic.startUpPhotoZoom(croppedImage);
		
		ImageUrlItem item = new ImageUrlItem();
		item.setBig_pic_url(names[1]);
		item.setSmall_pic_url(names[0]);
		
		int type = getIntent().getIntExtra("image-type", 0);
		
		// Type 101 uploads and waits for the server; any other value is returned as the result
		// code along with the item.
		if (type == 101) {
			imageUrls.clear();
			imageUrls.add(item);
			mUpFileLogic.onStartUp(imageUrls, listener);
			mProgressDialog.showDialog("", R.string.audir_processing_prompt);
		} else {
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putParcelable(CROPIMAGE_STRING, item);
			intent.putExtras(mBundle);
			setResult(type, intent);
			finish();
		}
	}

	/**
	 * Serves as the click handler, the upload callback for UpFileLogic and the cancel callback for
	 * the progress dialog.
	 */
	class CropImage_Listener implements View.OnClickListener , OnUpFileListener, ProgressDialog.CancelListener{

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
				
			case R.id.corp_save_text:
				onSaveClicked();
				break;
	         
			case R.id.rotateto_left_image:
				// Adding 3 modulo 4 steps back one quarter while staying in 0 to 3, so D_UP (0)
				// becomes D_LEFT (3).
				direction = (direction + 3) % 4;
				mImageView2.postRotate(-90,
						(mImageView2.getRight() + mImageView2.getLeft()) / 2,
						(mImageView2.getTop() + mImageView2.getBottom()) / 2);
				break;
				
			case R.id.rotateto_right_image:
				direction = (direction + 1) % 4;
				mImageView2.postRotate(90,
						(mImageView2.getRight() + mImageView2.getLeft()) / 2,
						(mImageView2.getTop() + mImageView2.getBottom()) / 2);
				break;
		}
			
		}

		@Override
		public void onStarted() {}

		@Override
		public void onFailed() {
			mProgressDialog.cancelDialog();
			mToast.showToast(R.string.set_data_failure_prompt);
		}

		@Override
		public void onComplete() {
			if (imageUrls.size()>0) {
				ImageUrlItem item = imageUrls.get(0);
				byte[] data = mJsonManager.getUpdateInfoJson(mApplication.getUserInfo().getUserId(), item.getSmall_pic_url(), item.getBig_pic_url(),
						mApplication.getUserInfo().getTele(), mApplication.getUserInfo().getPhone(), mApplication.getUserInfo().getEmail());
				mApplication.getTcpManager().onAddSendData(true, data);
			}
		}

		@Override
		public void onProgress(int index, int offset, long len) {}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}
		
	}
	
	class CropReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
				int action = intent.getIntExtra("org.work.data.JsonClient.type", 0);
				
				switch (action) {
				case 107:
					mProgressDialog.cancelDialog();
					String json = intent.getStringExtra("org.work.data.JsonClient.json");
					int result = mJsonManager.getJsonResult(json);
					
					// A result below 20000 counts as success.
					if (result < 20000) {
						if (imageUrls.size() > 0) {
							
							ImageUrlItem mItem = imageUrls.get(0);
							String imgUrl = mItem.getSmall_pic_url();
							String bigUrl = mItem.getBig_pic_url();
							
							// The new picture URLs are written to the in-memory user info, the
							// staff map entry and the SQLite staff record.
							mApplication.getUserInfo().setHead_pic_url(imgUrl);
							mApplication.getUserInfo().setBig_pic_url(bigUrl);
							
							StaffItem item = mApplication.getDepartData().getStaffMap(mApplication.getUserInfo().getUserId());
							item.setBig_pic(bigUrl);
							item.setUserUrl(imgUrl);
							mApplication.getSQLiteHelper().updateStaff(mApplication, mApplication.getUserInfo().getTeamId(),
									mApplication.getUserInfo().getUserId(), item);

							mToast.showToast(R.string.set_data_success_prompt);
						}
						// The result code passed back is the same "image-type" value the activity
						// was started with.
						CropImage.this.setResult(getIntent().getIntExtra("image-type", 0));
						finish();
						
					} else {
						mToast.showToast(R.string.set_data_failure_prompt);
					}
					break;
				default:
					break;
				}
			}
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		BitmapManager.instance().cancelThreadDecoding(mDecodingThreads);
	}

	@Override
	protected void onDestroy() {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if (croppedImage != null) {
			croppedImage.recycle();
			croppedImage = null;
		}
		onUnRegisterReceiver();
		super.onDestroy();
	}

	protected int getDirection() {
		return direction;
	}

	/**
	 * This changes only the stored value and does not rotate mImageView2, so callers must keep the
	 * two in step.
	 */
	protected void setDirection(int direction) {
		this.direction = direction;
	}

}
