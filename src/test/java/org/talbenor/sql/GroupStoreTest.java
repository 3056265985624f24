package org.talbenor.sql;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.quadalix.cn.group.GroupItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A group chat's stored info: its name, creator and update time, as stored and as changed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GroupStoreTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final SQLiteHelper helper = new SQLiteHelper();

	@Test
	public void storedAndChangedGroupKeepsCreatorAndTime() {
		helper.insertGroupInfo(context, 1, 11, group("Sales", 12, 1000));
		GroupItem stored = helper.queryGroupInfo(context, 1, 11, 5);
		assertEquals(12, stored.getCreater_id());
		assertEquals(1000, stored.getUpdate_time());

		helper.updateGroupInfo(context, 1, 11, group("Sales team", 12, 2000));
		stored = helper.queryGroupInfo(context, 1, 11, 5);
		assertEquals("Sales team", stored.getGroupName());
		assertEquals(12, stored.getCreater_id());
		assertEquals(2000, stored.getUpdate_time());
	}

	private static GroupItem group(String name, int creator, int time) {
		GroupItem item = new GroupItem();
		item.setGroupId(5);
		item.setGroupName(name);
		item.setCreater_id(creator);
		item.setUpdate_time(time);
		return item;
	}
}
