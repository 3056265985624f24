package com.quadalix.cn.zz;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Temporary: opens each collaboration screen and prints what fails. */
@RunWith(RobolectricTestRunner.class)
public class CollabSmokeTmp {
	static final String[] SCREENS = {
		"com.quadalix.cn.news.StaffNewsActivity", "com.quadalix.cn.news.GroupNewsActivity",
		"com.quadalix.cn.news.recent.ActivityWorkTips", "com.quadalix.cn.news.recent.JoinTipsActivity",
		"com.quadalix.cn.news.recent.JoinInfoActivity",
		"com.quadalix.cn.community.CommunityListActivty", "com.quadalix.cn.community.CommunityCreateActivty",
		"com.quadalix.cn.community.CommunityInfoActivty",
		"com.quadalix.cn.pubnews.NewsListActivity", "com.quadalix.cn.pubnews.NewsInfoActivity",
		"com.quadalix.cn.pubnotice.NewsPublicNotice", "com.quadalix.cn.pubnotice.NewsPublicNoticeInfo",
		"com.quadalix.cn.pubnotice.NewsPublicNoticeNum", "com.quadalix.cn.pubnotice.NoticeCreateActivity",
		"com.quadalix.cn.pubnotice.NoticeCreateUserActivity",
		"com.quadalix.cn.knowledge.KnowledgeBaseActivity", "com.quadalix.cn.knowledge.KnowledgeListActivity",
		"com.quadalix.cn.file.FileMainActivity", "com.quadalix.cn.file.StorageFileActivity", "com.quadalix.cn.file.FileRecvCheck",
		"com.quadalix.cn.micro_collaboration.MicroCollaboration", "com.quadalix.cn.micro_collaboration.MicroCollaborationCreate",
		"com.quadalix.cn.micro_collaboration.MicroCollaborationCreateRelate", "com.quadalix.cn.micro_collaboration.MicroCollaborationInfo",
		"com.quadalix.cn.micro_collaboration.MicroCollaborationInfoDataActivity", "com.quadalix.cn.micro_collaboration.MicroCollaborationInfoNewly",
		"com.quadalix.cn.micro_collaboration.MicroSeletecdUser",
		"com.quadalix.cn.memorandum.MemorandumActivity", "com.quadalix.cn.memorandum.CreateMemorandumActivity",
		"com.quadalix.cn.task.TaskFragmentActivity", "com.quadalix.cn.task.CreateTaskActivity", "com.quadalix.cn.task.CreateTaskUserActivity",
		"com.quadalix.cn.task.TaskInfoActivity", "com.quadalix.cn.task.ReplyTaskActivity",
		"com.quadalix.cn.staffstar.UserStarListActivity", "com.quadalix.cn.staffstar.UserStarInfoActivity",
		"com.quadalix.cn.rulemanager.RuleListActivity", "com.quadalix.cn.rulemanager.RuleInfoActivity",
		"com.quadalix.cn.lebelmanager.LebelCustomActivity",
		"com.quadalix.cn.pic.ShowBigGalleryActivity", "com.quadalix.cn.crop.CropImage",
	};

	@Test
	public void open() {
		StringBuilder out = new StringBuilder();
		for (String name : SCREENS) {
			try {
				Class<? extends Activity> c = Class.forName(name).asSubclass(Activity.class);
				Intent in = new Intent();
				in.putExtra("File_url", "http://server.example:49851/download/x.pdf").putExtra("File_name", "x.pdf").putExtra("File_size", 10L);
				if (name.endsWith("ReplyTaskActivity")) in.putExtra("task_info", new com.quadalix.cn.task.TaskItem());
				if (name.endsWith("UserStarInfoActivity")) in.putExtra("star_data", new com.quadalix.cn.staffstar.StarData());
				if (name.endsWith("ShowBigGalleryActivity")) in.putExtra("picData", new com.quadalix.cn.pic.PicData());
				Robolectric.buildActivity(c, in).setup();
				out.append("OK   ").append(name).append('\n');
			} catch (Throwable t) {
				Throwable r = t;
				while (r.getCause() != null && r.getCause() != r) r = r.getCause();
				StackTraceElement at = null;
				for (StackTraceElement e : r.getStackTrace()) if (e.getClassName().startsWith("com.quadalix") || e.getClassName().startsWith("org.talbenor")) { at = e; break; }
				out.append("FAIL ").append(name).append(": ").append(r).append(" at ").append(at).append('\n');
			}
		}
		System.out.println("SMOKE\n" + out);
	}
}
