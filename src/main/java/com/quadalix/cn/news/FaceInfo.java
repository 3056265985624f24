/*
 * Maps face-name strings from a string-array resource to drawable IDs and renders those names
 * inside text as inline images. A lazily created singleton loads the names and then runs initMap
 * before buildPattern. initMap pairs each name by index with the first drawable array, and
 * buildPattern compiles all names into one alternation regex. replaceString and getReplace both
 * scan text with that regex, and replaceString also looks up the map. The second drawable array is
 * only exposed for a picker grid and is never put in the map.
 */
package com.quadalix.cn.news;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.quadalix.oa.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceInfo {
	
	/**
	 * Shared instance, built from whatever context reaches getInstance first; the context is only
	 * used to read the names and is not kept.
	 */
	private static FaceInfo mFaceInfo;
	//表情对应图片ID
	private int[] mFaceLogoId = new int[]{
			R.drawable.sys_face_001,	R.drawable.sys_face_002,
			R.drawable.sys_face_003,	R.drawable.sys_face_004,
			R.drawable.sys_face_005,	R.drawable.sys_face_006,
			R.drawable.sys_face_007,	R.drawable.sys_face_008,
			R.drawable.sys_face_009,	R.drawable.sys_face_010,
			R.drawable.sys_face_011,	R.drawable.sys_face_012,
			R.drawable.sys_face_013,	R.drawable.sys_face_014,
			R.drawable.sys_face_015,	R.drawable.sys_face_016,
			R.drawable.sys_face_017,	R.drawable.sys_face_018,
			R.drawable.sys_face_019,	R.drawable.sys_face_020,
			R.drawable.sys_face_021,	R.drawable.sys_face_022,
			R.drawable.sys_face_023,	R.drawable.sys_face_024,
			R.drawable.sys_face_025,	R.drawable.sys_face_026,
			R.drawable.sys_face_027,	R.drawable.sys_face_028,
			R.drawable.sys_face_029,	R.drawable.sys_face_030,
			R.drawable.sys_face_031,	R.drawable.sys_face_032,
			R.drawable.sys_face_033,	R.drawable.sys_face_034,
			R.drawable.sys_face_035,	R.drawable.sys_face_036,
			R.drawable.sys_face_037,	R.drawable.sys_face_038,
			R.drawable.sys_face_039,	R.drawable.sys_face_040,
			R.drawable.sys_face_041,	R.drawable.sys_face_042,
			R.drawable.sys_face_043,	R.drawable.sys_face_044,
			R.drawable.sys_face_045,	R.drawable.sys_face_046,
			R.drawable.sys_face_047,	R.drawable.sys_face_048,
			R.drawable.sys_face_049,	R.drawable.sys_face_050,
			R.drawable.sys_face_051,	R.drawable.sys_face_052,
			R.drawable.sys_face_053,	R.drawable.sys_face_054,
			R.drawable.sys_face_055,	R.drawable.sys_face_056,
			R.drawable.sys_face_057,	R.drawable.sys_face_058,
			R.drawable.sys_face_059,	R.drawable.sys_face_060,
			R.drawable.sys_face_061,	R.drawable.sys_face_062,
			R.drawable.sys_face_063,	R.drawable.sys_face_064,
			R.drawable.sys_face_065,	R.drawable.sys_face_066,
			R.drawable.sys_face_067,	R.drawable.sys_face_068,
			R.drawable.sys_face_069,	R.drawable.sys_face_070,
			R.drawable.sys_face_071,	R.drawable.sys_face_072,
			R.drawable.sys_face_073,	R.drawable.sys_face_074,
			R.drawable.sys_face_075,	R.drawable.sys_face_076,
			R.drawable.sys_face_077,	R.drawable.sys_face_078,
			R.drawable.sys_face_079,	R.drawable.sys_face_080,
			R.drawable.sys_face_081,	R.drawable.sys_face_082,
			R.drawable.sys_face_083,	R.drawable.sys_face_084,
			R.drawable.sys_face_085,	R.drawable.sys_face_086,
			R.drawable.sys_face_087,	R.drawable.sys_face_088,
			R.drawable.sys_face_089,	R.drawable.sys_face_090
	};

	/**
	 * Same 90-entry order as mFaceLogoId, so index i here and name i refer to the same face; these
	 * IDs are handed to the picker grid and are never used for spans.
	 */
	private int[] mFaceListLogoId = new int[]{
			R.drawable.face_001,	R.drawable.face_002,
			R.drawable.face_003,	R.drawable.face_004,
			R.drawable.face_005,	R.drawable.face_006,
			R.drawable.face_007,	R.drawable.face_008,
			R.drawable.face_009,	R.drawable.face_010,
			R.drawable.face_011,	R.drawable.face_012,
			R.drawable.face_013,	R.drawable.face_014,
			R.drawable.face_015,	R.drawable.face_016,
			R.drawable.face_017,	R.drawable.face_018,
			R.drawable.face_019,	R.drawable.face_020,
			R.drawable.face_021,	R.drawable.face_022,
			R.drawable.face_023,	R.drawable.face_024,
			R.drawable.face_025,	R.drawable.face_026,
			R.drawable.face_027,	R.drawable.face_028,
			R.drawable.face_029,	R.drawable.face_030,
			R.drawable.face_031,	R.drawable.face_032,
			R.drawable.face_033,	R.drawable.face_034,
			R.drawable.face_035,	R.drawable.face_036,
			R.drawable.face_037,	R.drawable.face_038,
			R.drawable.face_039,	R.drawable.face_040,
			R.drawable.face_041,	R.drawable.face_042,
			R.drawable.face_043,	R.drawable.face_044,
			R.drawable.face_045,	R.drawable.face_046,
			R.drawable.face_047,	R.drawable.face_048,
			R.drawable.face_049,	R.drawable.face_050,
			R.drawable.face_051,	R.drawable.face_052,
			R.drawable.face_053,	R.drawable.face_054,
			R.drawable.face_055,	R.drawable.face_056,
			R.drawable.face_057,	R.drawable.face_058,
			R.drawable.face_059,	R.drawable.face_060,
			R.drawable.face_061,	R.drawable.face_062,
			R.drawable.face_063,	R.drawable.face_064,
			R.drawable.face_065,	R.drawable.face_066,
			R.drawable.face_067,	R.drawable.face_068,
			R.drawable.face_069,	R.drawable.face_070,
			R.drawable.face_071,	R.drawable.face_072,
			R.drawable.face_073,	R.drawable.face_074,
			R.drawable.face_075,	R.drawable.face_076,
			R.drawable.face_077,	R.drawable.face_078,
			R.drawable.face_079,	R.drawable.face_080,
			R.drawable.face_081,	R.drawable.face_082,
			R.drawable.face_083,	R.drawable.face_084,
			R.drawable.face_085,	R.drawable.face_086,
			R.drawable.face_087,	R.drawable.face_088,
			R.drawable.face_089,	R.drawable.face_090
	};
	
	/**
	 * Name to span drawable ID; if two names in the resource were equal, the later index would
	 * overwrite the earlier one.
	 */
	private HashMap<String , Integer> images;
	/**
	 * Index-aligned with mFaceLogoId and mFaceListLogoId; FaceLogic turns a grid position back
	 * into a name through this array.
	 */
	private String[] mFaceNames;
	/**
	 * One alternation of every quoted name, used by both getReplace and replaceString.
	 */
	private Pattern pattern;
	
	/**
	 * The check and assignment are not synchronized, and on later calls the context argument is
	 * ignored.
	 */
	public static FaceInfo getInstance(Context context){
		if(mFaceInfo == null){
			mFaceInfo = new FaceInfo(context);
		}
		return mFaceInfo;
	}
	
	/**
	 * initMap must come first: it throws when the array lengths differ, so an empty or mismatched
	 * names array never reaches buildPattern.
	 */
	private FaceInfo(Context context){
		mFaceNames = context.getResources().getStringArray(R.array.face_name);
		initMap();
		buildPattern();
	}
	
	/**
	 * Returns the live array, so a caller that writes into it changes the IDs seen by every other
	 * caller.
	 */
	public int[] getFaceLogoId(){
		return mFaceLogoId;
	}
	
	public int[] getFaceListLogoId(){
		return mFaceListLogoId;
	}
	
	public String[] getFaceNames(){
		return mFaceNames;
	}
	
	/**
	 * 匹配规则
	 */
	private void buildPattern() {
	    // Only an initial capacity hint; the builder grows as quoted names are appended.
	    StringBuilder patternString = new StringBuilder(mFaceNames.length * 2 + 1);
	    patternString.append('(');
	    for (String s : mFaceNames) {
	        // Quoting makes regex metacharacters in a name match literally. Alternation is tried
	        // left to right, so when two names start at the same position the one listed earlier
	        // wins.
	        patternString.append(Pattern.quote(s));
	        patternString.append('|');
	    }
	    // Swaps the trailing '|' for ')'; for names A and B the result is (\QA\E|\QB\E).
	    patternString.replace(patternString.length() - 1, patternString.length(),")");
	    pattern = Pattern.compile(patternString.toString());
	}
	
	/**
	 * 加载名字与ID 到 MAP
	 */
	private void initMap() {
	    if (mFaceLogoId.length != mFaceNames.length) {
	        throw new IllegalStateException("mFaceLogoId length " + mFaceLogoId.length + " mFaceNames length " + mFaceNames.length );
	    }
	    images = new HashMap<String, Integer>();
	    // Fills the map in resource order, with name i paired with sys_face drawable i.
	    for (int  i = 0; i < mFaceNames.length; ++i) {
	        images.put(mFaceNames[i], mFaceLogoId[i]);
	    }
	}
	
	/**
	 * 得到转换后名字所占的位数
	 * */
	public int getReplace(CharSequence text) {
		if(!TextUtils.isEmpty(text)){
			Matcher m = pattern.matcher(text);
	    	// Starting at end=1, start=0 makes the no-match case fall through to 1, even for a
	    	// one-character text where end equals the length (1-0).
	    	int end=1;
	    	int start=0;
	    	while (m.find()) {
	    		start=m.start();
	    		end=m.end();	    		
	    	}
	    	if(end==text.length())
	    		return end-start;
			else
				return 1;
		}
		return 0;
	} 
	
	/**
	 * 将表情名字替换为表情图片
	 */
	 public CharSequence replaceString(Context mContext,CharSequence text) {
		 SpannableStringBuilder stringbuilder = new SpannableStringBuilder(text);
		 Matcher m = pattern.matcher(text);
		 while (m.find()) {
			 String faceName = m.group();
			 int faceId = images.get(faceName);
			 // Exclusive-exclusive means text inserted right before or after a face is not
			 // swallowed into its image span.
			 stringbuilder.setSpan(new ImageSpan(mContext,faceId), m.start(), m.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		 }
		 return stringbuilder;
	}

	
}
