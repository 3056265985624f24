/*
 * Shows a swipeable full-screen gallery with one zoomable image page per entry in mPicData, built
 * on ViewPager's PagerAdapter. instantiateItem inflates a page, tags its image with the entry's
 * big-picture URL and its progress ring with "RoundProgressBar:" plus that URL, then hands both
 * URLs to the shared ImageLoader. Loader callbacks arrive in GalleryListener with only a tag, so
 * every callback finds its views again by searching gallery_pager for those tag strings. A
 * placeholder drawable, chosen once from the launching intent, stands in for empty, pending and
 * failed images.
 */
package com.quadalix.cn.pic;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.oa.R;
import com.quadalix.view.RoundProgressBar;

public class ShowBigGalleryAdapter extends PagerAdapter {

    private ShowBigGalleryActivity mActivity;
    private GalleryListener listener;
    /**
     * The listener and getCurrentImageView search this pager for tagged views, so a page can only
     * be reached after instantiateItem has added it.
     */
    private ViewPager gallery_pager;
    private PicData mPicData;
    /**
     * Placeholder drawable used as stub, empty-URI and failure image: the head default when the
     * intent's "head" extra is true, otherwise the picture default.
     */
    private int ImageRes;

    public ShowBigGalleryAdapter(ShowBigGalleryActivity mActivity, ViewPager gallery_pager, PicData mPicData) {
        this.mActivity = mActivity;
        this.gallery_pager = gallery_pager;
        this.mPicData = mPicData;
        this.listener = new GalleryListener();
        if(mActivity.getIntent().getBooleanExtra("head", false)) {
            ImageRes = R.drawable.user_head_default;
        }else {
            ImageRes = R.drawable.user_pic_default;
        }
    }

    @Override
    public int getCount() {
        // Page count tracks the URL list size, so a change to mPicData should be followed by
        // notifyDataSetChanged.
        return mPicData.getImageUrlsSize();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // The page key returned by instantiateItem is the page view itself, so identity comparison
        // is enough.
        return view == (View) obj;
    }

    @SuppressLint("InflateParams")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ViewHolder mViewHolder = new ViewHolder();
        // Inflated with no parent and added by hand; destroyItem removes the same view, which is
        // also the object returned as the page key.
        View convertView = LayoutInflater.from(mActivity).inflate(R.layout.gallery_item, null);
        mViewHolder.gallery_image = (ImageViewTouch) convertView.findViewById(R.id.gallery_image);
        mViewHolder.roundProgressBar = (RoundProgressBar) convertView.findViewById(R.id.roundProgressBar);
        ((ViewPager) container).addView(convertView);

        // A null item starts no load and sets no tags, so the page shows whatever the layout holds
        // and listener lookups can never reach it.
        ImageUrlItem iui = mPicData.getImageUrlsItem(position);
        if (iui != null) {
            String bigPicPath = iui.getBig_pic_url();
            // Tags must be distinct per page because findViewWithTag returns the first match; two
            // pages sharing a big URL would share callbacks.
            mViewHolder.gallery_image.setTag(bigPicPath);
            mViewHolder.roundProgressBar.setTag("RoundProgressBar:" + bigPicPath);
            displayImage(mViewHolder.gallery_image, mViewHolder.roundProgressBar, iui.getSmall_pic_url(), bigPicPath);
        } else {

            mViewHolder.gallery_image.setOnLongClickListener(null);
        }

        return convertView;
    }

    class ViewHolder {
        ImageViewTouch gallery_image;
        RoundProgressBar roundProgressBar;
    }

    private void displayImage(ImageViewTouch item_pic_image, RoundProgressBar roundProgressBar, String url, String BigUrl) {
        // The loader gets both URLs, small first and then big, and uses the big URL as key and
        // tag, which is the string the listener later receives.
        DisplayImageData data = new DisplayImageData.Builder()
                .setKey(BigUrl)
                .setPictureType(DisplayImageData.PictureType.DETAILS)
                .setTag(BigUrl)
                .setUri(new String[] {url, BigUrl})
                .build();

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(ImageRes)
                .showImageForEmptyUri(ImageRes)
                .showStubImage(ImageRes)
                .cacheOnDisc(true)
                .build();


        // The ring stays hidden until onLoadingStarted shows it, so cache hits that never start a
        // download show no progress.
        roundProgressBar.setVisibility(View.GONE);
        // With both URLs empty, the placeholder is decoded and set directly and the tag is cleared
        // to "", so no URL-based lookup finds this image.
        if(TextUtils.isEmpty(BigUrl) && TextUtils.isEmpty(url)) {
            item_pic_image.setTag("");
            Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), ImageRes);
            item_pic_image.setImageBitmapResetBase(bitmap, false);
        }else {
            ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public void finishUpdate(ViewGroup container) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves nothing, so after re-creation every page is rebuilt from mPicData.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Callbacks map a tag back to views in the pager; a page that was destroyed before its
     * callback simply isn't found and the update is dropped.
     */
    private class GalleryListener implements ImageLoadingListener {

        @Override
        public void onLoadingStarted(String Tag) {
            RoundProgressBar roundProgressBar = (RoundProgressBar) gallery_pager.findViewWithTag("RoundProgressBar:" + Tag);
            if (roundProgressBar != null) {
                roundProgressBar.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onLoadingFailed(String Tag) {
            RoundProgressBar roundProgressBar = (RoundProgressBar) gallery_pager.findViewWithTag("RoundProgressBar:" + Tag);
            if (roundProgressBar != null) {
                roundProgressBar.setVisibility(View.GONE);
            }
            // On failure, the image is found by its bare tag and reset to the placeholder after
            // its ring is hidden.
            ImageViewTouch pic_data_image = (ImageViewTouch) gallery_pager.findViewWithTag(Tag);
            if (pic_data_image != null) {
                Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), ImageRes);
                pic_data_image.setImageBitmapResetBase(bitmap, true);
            }

        }

        @Override
        public void onLoadingComplete(String Tag, Bitmap loadedImage) {

            ImageViewTouch pic_data_image = (ImageViewTouch) gallery_pager.findViewWithTag(Tag);
            // A null bitmap leaves the image untouched, but the ring is still hidden below.
            if (pic_data_image != null && loadedImage != null) {
                pic_data_image.setImageBitmapResetBase(loadedImage, true);
            }
            RoundProgressBar roundProgressBar = (RoundProgressBar) gallery_pager.findViewWithTag("RoundProgressBar:" + Tag);
            if (roundProgressBar != null) {
                roundProgressBar.setVisibility(View.GONE);
            }

        }


        @Override
        public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
            // With a bitmap, the view is updated directly; without one, only the ring is hidden,
            // found through the tag read back from the view (the big URL, or "" for empty pages).
            if(mBitmap != null) {
                ImageViewTouch pic_data_image = (ImageViewTouch) imageView;
                if (pic_data_image != null) {
                    pic_data_image.setImageBitmapResetBase(mBitmap, true);
                }
            }else {
                String tag = (String) imageView.getTag();
                RoundProgressBar roundProgressBar = (RoundProgressBar) gallery_pager.findViewWithTag("RoundProgressBar:" + tag);
                if (roundProgressBar != null) {
                    roundProgressBar.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onProgressUpdate(String Tag, int offset, int len) {
            RoundProgressBar roundProgressBar = (RoundProgressBar) gallery_pager.findViewWithTag("RoundProgressBar:" + Tag);
            if (roundProgressBar != null) {
                // The update is posted so it runs on the ring's UI thread rather than in the
                // caller's thread.
                roundProgressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        int progress;
                        // Float division keeps fractions; for example, offset 512 and len 2048
                        // give 0.25 * 100 = 25, where integer division would stay at 0 until the
                        // download finished.
                        progress = (int) (offset / (float) len * 100);
                        roundProgressBar.setProgress(progress);
                    }
                });
            }
        }
    }

    public ImageViewTouch getCurrentImageView() {
        // Null when the current entry is null or its page is not attached, since the lookup uses
        // the big URL tag set in instantiateItem.
        ImageUrlItem iui = mPicData.getImageUrlsItem(gallery_pager.getCurrentItem());
        ImageViewTouch pic_data_image = iui != null ? (ImageViewTouch)gallery_pager.findViewWithTag(iui.getBig_pic_url()) : null;
        return pic_data_image;
    }



}
