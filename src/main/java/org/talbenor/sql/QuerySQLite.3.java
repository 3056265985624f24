package org.talbenor.sql;

import android.database.Cursor;
import android.text.TextUtils;
import com.quadalix.cn.pic.PicJsonManager;
import com.quadalix.cn.task.TaskData;
import com.quadalix.cn.task.TaskItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

class QuerySQLite {

    // 查询任务列表
    protected void queryTask(DataBaseHelper mHelper,int team_id,int user_id, TaskData mTaskData) {
        int TASK_ID = -1, UPDATE_TIME = -1, UPDATE = -1, SENDER = -1, SENDER_NAME = -1, RECEIVER = -1, RECEIVER_NAME = -1, TITLE = -1, COMPLETE_STATUS = -1, ISREAD = -1, CLOSE_MISSION_STATE = -1, ISURGENT = -1, END_TIME = -1, IS_OPEN = -1;

        mTaskData.clearAllList();

        String sql = "SELECT * FROM TaskList a,TaskInfo b WHERE a.UserID = "
                +user_id+" AND a.TeamId = "+team_id+" AND b.UserID = "+user_id+" AND b.TeamId = "+team_id+" AND a.TaskId = b.TaskId";

        Cursor cursor = mHelper.getCursor(sql);

        if (cursor.getCount() > 0) {
            TASK_ID = cursor.getColumnIndexOrThrow("TaskId");
            UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
            UPDATE = cursor.getColumnIndexOrThrow("update_type");
            SENDER = cursor.getColumnIndexOrThrow("sender");
            SENDER_NAME = cursor.getColumnIndexOrThrow("sender_name");
            RECEIVER = cursor.getColumnIndexOrThrow("receiver");
            RECEIVER_NAME = cursor.getColumnIndexOrThrow("receiver_name");
            TITLE = cursor.getColumnIndexOrThrow("Title");
            COMPLETE_STATUS = cursor.getColumnIndexOrThrow("complete_status");
            CLOSE_MISSION_STATE = cursor.getColumnIndexOrThrow("close_mission_state");
            ISREAD = cursor.getColumnIndexOrThrow("isRead");
            ISURGENT = cursor.getColumnIndexOrThrow("isUrgent");
            END_TIME = cursor.getColumnIndexOrThrow("end_time");
            IS_OPEN = cursor.getColumnIndexOrThrow("is_open");
        }

        while (cursor.moveToNext()) {
            int TaskId = 0, sender = 0, receiver = 0,complete_status = 0,close_mission_state = 0, isRead = 0, isUrgent = 0, is_open = 0;
            long update_time = 0, update_type = 0,end_time = 0;
            String sender_name = "", receiver_name = "", Title = "";

            if (TASK_ID != -1) {
                TaskId = cursor.getInt(TASK_ID);
            }

            if (UPDATE_TIME != -1) {
                update_time = cursor.getLong(UPDATE_TIME);
            }

            if (UPDATE != -1) {
                update_type = cursor.getLong(UPDATE);
            }

            if (SENDER != -1) {
                sender = cursor.getInt(SENDER);
            }

            if (SENDER_NAME != -1) {
                sender_name = cursor.getString(SENDER_NAME);
            }

            if (RECEIVER != -1) {
                receiver = cursor.getInt(RECEIVER);
            }

            if (RECEIVER_NAME != -1) {
                receiver_name = cursor.getString(RECEIVER_NAME);
            }

            if (TITLE != -1) {
                Title = cursor.getString(TITLE);
            }

            if (COMPLETE_STATUS != -1) {
                complete_status = cursor.getInt(COMPLETE_STATUS);
            }

            if (CLOSE_MISSION_STATE != -1) {
                close_mission_state = cursor.getInt(CLOSE_MISSION_STATE);
            }

            if (ISREAD != -1) {
                isRead = cursor.getInt(ISREAD);
            }

            if (ISURGENT != -1) {
                isUrgent = cursor.getInt(ISURGENT);
            }

            if (END_TIME != -1) {
                end_time = cursor.getLong(END_TIME);
            }

            if (IS_OPEN != -1) {
                is_open = cursor.getInt(IS_OPEN);
            }

			TaskItem item = mTaskData.getTaskMap(TaskId);
			item.setTaskId(TaskId);
			item.setUpdate_time(update_time);
			item.setUpdate(update_type);
			item.setInitiatorId(sender);
			item.setInitiatorName(sender_name);
			item.setExecutorId(receiver);
			item.setExecutorName(receiver_name);
			item.setTitle(Title);
			item.setTaskStatus(complete_status);
			item.setTaskCloseState(close_mission_state);
			item.setRead(isRead == 1);
			item.setAcute(isUrgent == 1);
			item.setEndTime(end_time);
			item.setIs_open(is_open);

            switch (close_mission_state) {
                case 0:
                    if (receiver == user_id) {
                        if (complete_status == 0) {
                            mTaskData.addTaskList(0, TaskId);
                        } else {
                            mTaskData.addTaskList(1, TaskId);
                        }
                    } else {
                        if (complete_status == 0) {
                            mTaskData.addTaskList(2, TaskId);
                        }else {
                            mTaskData.addTaskList(0, TaskId);
                        }
                    }
                    break;
                default:
                    if (receiver == user_id) {
                        mTaskData.addTaskList(1, TaskId);
                    } else {
                        mTaskData.addTaskList(2, TaskId);
                    }
                    break;
            }

        }
        cursor.close();
    }

    /* 查询是否第一次更新 */
    protected int queryFristTime(DataBaseHelper mHelper,int teamId,int userId,int type){
        Cursor cursor = mHelper.getCursor("Finish", null,
                "UserID = " + userId + " AND TeamId = " + teamId + " AND finish_Type = " +type, null, null, null, null);
        int update_time = -1;
        if (cursor.getCount() > 0) {
            int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
            if (cursor.moveToNext()) {
                if (UPDATE_TIME != -1) {
                    update_time = cursor.getInt(UPDATE_TIME);
                }else {
                    update_time = 1;
                }
            }
        }
        cursor.close();
        return update_time;
    }

    /* 查询完成标记*/
    protected int queryFinish(DataBaseHelper mHelper,int teamId,int userId,int type){
        Cursor cursor = mHelper.getCursor("Finish", null,
                "UserID = " + userId + " AND TeamId = " + teamId + " AND finish_Type = " +type, null, null, null, null);
        int is_finished = -1;
        if (cursor.getCount() > 0) {
            int IS_FINISHED = cursor.getColumnIndexOrThrow("is_finished");
            if (cursor.moveToNext()) {
                if (IS_FINISHED != -1) {
                    is_finished = cursor.getInt(IS_FINISHED);
                }else {
                    is_finished = 0;
                }
            }
        }
        cursor.close();
        return is_finished;
    }

    /*
     *
     *  查询当前帐号的任务id列表
     *
     * */
    protected ArrayList<Integer> queryTaskList(DataBaseHelper mHelper,int teamId,int userId,String selection){
        String sql = "SELECT * FROM TaskList WHERE TeamId = " + teamId + " AND UserID = " +userId + " AND TaskId in (" +selection +")";

        Cursor cursor = mHelper.getCursor(sql);
        int TASK_ID = 0;

        ArrayList<Integer> mList = new ArrayList<Integer>();

        if (cursor.getCount() > 0) {
            TASK_ID = cursor.getColumnIndexOrThrow("TaskId");
            while (cursor.moveToNext()) {
                int task_id = TASK_ID != -1?cursor.getInt(TASK_ID):0;
                mList.add(task_id);
            }
        }
        cursor.close();
        return mList;
    }

    /* 查询对应id的任务详情*/
    protected void queryTaskInfoByTaskId(DataBaseHelper mHelper,int teamId,int userId,TaskItem item){
        String sql = "SELECT * FROM TaskInfo WHERE TeamId = " + teamId + " AND UserID = " + userId + " AND TaskId =   " +item.getTaskId();
        Cursor cursor = mHelper.getCursor(sql);
        int TASK_ID = 0, UPDATE_TIME = 0, SENDER = 0, SENDER_NAME = 0, RECEIVER = 0, RECEIVER_NAME = 0, TITLE = 0, COMPLETE_STATUS = 0, ISREAD = 0, CLOSE_MISSION_STATE = 0, ISURGENT = 0, END_TIME = 0, IS_OPEN = 0, PICJSON = 0, FILEJSON = 0;

        if (cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                TASK_ID = cursor.getColumnIndexOrThrow("TaskId");
                SENDER = cursor.getColumnIndexOrThrow("sender");
                SENDER_NAME = cursor.getColumnIndexOrThrow("sender_name");
                RECEIVER = cursor.getColumnIndexOrThrow("receiver");
                RECEIVER_NAME = cursor.getColumnIndexOrThrow("receiver_name");
                UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
                ISREAD = cursor.getColumnIndexOrThrow("isRead");
                ISURGENT = cursor.getColumnIndexOrThrow("isUrgent");
                TITLE = cursor.getColumnIndexOrThrow("Title");
                COMPLETE_STATUS = cursor.getColumnIndexOrThrow("complete_status");
                CLOSE_MISSION_STATE = cursor.getColumnIndexOrThrow("close_mission_state");
                END_TIME = cursor.getColumnIndexOrThrow("end_time");
                IS_OPEN = cursor.getColumnIndexOrThrow("is_open");
                PICJSON = cursor.getColumnIndexOrThrow("picJson");
                FILEJSON = cursor.getColumnIndexOrThrow("FileJson");

                int task_id = 0, sender = 0, receiver = 0, update_time = 0,complete_status = 0,close_mission_state = 0, isRead = 0, isUrgent = 0, is_open = 0;
                long end_time = 0;
                String sender_name = "", receiver_name = "", Title = "", picJson = "", fileJson = "";

                if (TASK_ID != -1) {
                    task_id = cursor.getInt(TASK_ID);
                }

                if (UPDATE_TIME != -1) {
                    update_time = cursor.getInt(UPDATE_TIME);
                }

                if (SENDER != -1) {
                    sender = cursor.getInt(SENDER);
                }

                if (SENDER_NAME != -1) {
                    sender_name = cursor.getString(SENDER_NAME);
                }

                if (RECEIVER != -1) {
                    receiver = cursor.getInt(RECEIVER);
                }

                if (RECEIVER_NAME != -1) {
                    receiver_name = cursor.getString(RECEIVER_NAME);
                }

                if (TITLE != -1) {
                    Title = cursor.getString(TITLE);
                }

                if (COMPLETE_STATUS != -1) {
                    complete_status = cursor.getInt(COMPLETE_STATUS);
                }

                if (CLOSE_MISSION_STATE != -1) {
                    close_mission_state = cursor.getInt(CLOSE_MISSION_STATE);
                }

                if (ISREAD != -1) {
                    isRead = cursor.getInt(ISREAD);
                }

                if (ISURGENT != -1) {
                    isUrgent = cursor.getInt(ISURGENT);
                }

                if (END_TIME != -1) {
                    end_time = cursor.getLong(END_TIME);
                }

                if (IS_OPEN != -1) {
                    is_open = cursor.getInt(IS_OPEN);
                }

                if (PICJSON != -1) {
                    picJson = cursor.getString(PICJSON);
                }

                if (FILEJSON != -1) {
                    fileJson = cursor.getString(FILEJSON);
                }


                item.setTaskId(task_id);
                item.setUpdate_time(update_time);
                item.setInitiatorId(sender);
                item.setInitiatorName(sender_name);
                item.setExecutorId(receiver);
                item.setExecutorName(receiver_name);
                item.setTitle(Title);
                item.setTaskStatus(complete_status);
                item.setTaskCloseState(close_mission_state);
                item.setRead(isRead == 1);
                item.setAcute(isUrgent == 1);
                item.setEndTime(end_time);
                item.setIs_open(is_open);

                PicJsonManager picJM = new PicJsonManager();
                item.setPicJson(picJson);
                item.clearImageUrls();
                if(!TextUtils.isEmpty(picJson) && picJson.trim().length() > 0) {
                    item.addImageUrls(picJM.parseJsonImageUrl(picJson));
                }

                item.setFileJson(fileJson);
                item.clearFileList();
                if(!TextUtils.isEmpty(fileJson) && fileJson.trim().length() > 0) {
                    item.addFileData(picJM.parseJsonFileUrl(fileJson));
                }
            }
        }
        cursor.close();
    }

    /*
     *
     * 根据sql查询任务详情
     *
     * */
    protected LinkedHashMap<Integer,TaskItem> queryTaskInfo(DataBaseHelper mHelper,int teamId,int userId,String selection){
        String sql = "SELECT * FROM TaskInfo WHERE TeamId = " + teamId + " AND UserID = " + userId + " AND TaskId in (" +selection +")";

        Cursor cursor = mHelper.getCursor(sql);

        LinkedHashMap<Integer,TaskItem> mHashMap = new LinkedHashMap<Integer,TaskItem>();

        int TASK_ID = -1, UPDATE_TIME = -1, UPDATE = -1, SENDER = -1, SENDER_NAME = -1, RECEIVER = -1, RECEIVER_NAME = -1, TITLE = -1, COMPLETE_STATUS = -1, ISREAD = -1, CLOSE_MISSION_STATE = -1, ISURGENT = -1, END_TIME = -1, IS_OPEN = -1;

        if (cursor.getCount() > 0) {
            TASK_ID = cursor.getColumnIndexOrThrow("TaskId");
            SENDER = cursor.getColumnIndexOrThrow("sender");
            SENDER_NAME = cursor.getColumnIndexOrThrow("sender_name");
            RECEIVER = cursor.getColumnIndexOrThrow("receiver");
            RECEIVER_NAME = cursor.getColumnIndexOrThrow("receiver_name");
            UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
            UPDATE = cursor.getColumnIndexOrThrow("update_type");
            ISREAD = cursor.getColumnIndexOrThrow("isRead");
            ISURGENT = cursor.getColumnIndexOrThrow("isUrgent");
            TITLE = cursor.getColumnIndexOrThrow("Title");
            COMPLETE_STATUS = cursor.getColumnIndexOrThrow("complete_status");
            CLOSE_MISSION_STATE = cursor.getColumnIndexOrThrow("close_mission_state");
            END_TIME = cursor.getColumnIndexOrThrow("end_time");
            IS_OPEN = cursor.getColumnIndexOrThrow("is_open");

            while (cursor.moveToNext()) {
                int task_id = 0, sender = 0, receiver = 0, complete_status = 0,close_mission_state = 0, isRead = 0, isUrgent = 0, is_open = 0;
                long update_time = 0, update_type = 0,end_time = 0;
                String sender_name = "", receiver_name = "", Title = "";

                if (TASK_ID != -1) {
                    task_id = cursor.getInt(TASK_ID);
                }

                if (UPDATE_TIME != -1) {
                    update_time = cursor.getLong(UPDATE_TIME);
                }

                if (UPDATE != -1) {
                    update_type = cursor.getLong(UPDATE);
                }

                if (SENDER != -1) {
                    sender = cursor.getInt(SENDER);
                }

                if (SENDER_NAME != -1) {
                    sender_name = cursor.getString(SENDER_NAME);
                }

                if (RECEIVER != -1) {
                    receiver = cursor.getInt(RECEIVER);
                }

                if (RECEIVER_NAME != -1) {
                    receiver_name = cursor.getString(RECEIVER_NAME);
                }

                if (TITLE != -1) {
                    Title = cursor.getString(TITLE);
                }

                if (COMPLETE_STATUS != -1) {
                    complete_status = cursor.getInt(COMPLETE_STATUS);
                }

                if (CLOSE_MISSION_STATE != -1) {
                    close_mission_state = cursor.getInt(CLOSE_MISSION_STATE);
                }

                if (ISREAD != -1) {
                    isRead = cursor.getInt(ISREAD);
                }

                if (ISURGENT != -1) {
                    isUrgent = cursor.getInt(ISURGENT);
                }

                if (END_TIME != -1) {
                    end_time = cursor.getLong(END_TIME);
                }

                if (IS_OPEN != -1) {
                    is_open = cursor.getInt(IS_OPEN);
                }

                TaskItem item = new TaskItem();
                item.setTaskId(task_id);
                item.setUpdate_time(update_time);
                item.setUpdate(update_type);
                item.setInitiatorId(sender);
                item.setInitiatorName(sender_name);
                item.setExecutorId(receiver);
                item.setExecutorName(receiver_name);
                item.setTitle(Title);
                item.setTaskStatus(complete_status);
                item.setTaskCloseState(close_mission_state);
                item.setRead(isRead == 1);
                item.setAcute(isUrgent == 1);
                item.setEndTime(end_time);
                item.setIs_open(is_open);

                mHashMap.put(task_id, item);
            }
        }
        cursor.close();
        return mHashMap;
    }

    /*
     *
     *   查询任务未读消息
     *
     */
    protected int[] queryReadTask(DataBaseHelper mHelper, int team_id, int user_id) {
        int[] ReadSize = new int[3];

        String sql = "SELECT * FROM TaskList a,TaskInfo b WHERE a.UserID = "
                +user_id+" AND a.TeamId = "+team_id+" AND b.UserID = "+user_id+" AND b.TeamId = "+team_id+" AND a.TaskId = b.TaskId AND isRead = 0";


        String where = " AND sender = "+user_id +" AND (complete_status = 0 OR complete_status = 100)";
        Cursor cursor = mHelper.getCursor(sql+where);
        ReadSize[2] = cursor.getCount();
        cursor.close();
        where = " AND receiver = "+user_id + " AND complete_status > 0";
        cursor = mHelper.getCursor(sql+where);
        ReadSize[1] = cursor.getCount();
        cursor.close();
        where = " AND ((receiver = "+user_id+" AND complete_status = 0) OR (sender = "+user_id+" AND complete_status <> 0 AND complete_status <> 100))";
        cursor = mHelper.getCursor(sql+where);
        ReadSize[0] = cursor.getCount();
        cursor.close();

        return ReadSize;
    }

    /*
     *
     *  查询数据库中日报最大id
     *
     * */
    protected int queryDailyMaxId(DataBaseHelper mHelper,int teamId,int userId,int userType){
        int reportId = 0;
        String sqlStr = "select max(reportId) from Daily where UserID = " + userId + " and TeamId = "+teamId+" and UserType = "+userType;
        Cursor cursor = mHelper.getCursor(sqlStr);
        if (cursor.getCount() > 0) {
            if(cursor.moveToFirst()){
                reportId = cursor.getInt(0);
            }
        }
        cursor.close();
        return reportId;
    }

    /*
     * 查询对应id日报最大评论时间
     * */
    protected int[] queryDailyMaxReplyTime(DataBaseHelper mHelper,int team_id,int user_id ,int reportId){
        int[] arr = new int[2];
        String sqlStr = "select max(replyTime) from DailyReply where reportId = " + reportId + " and TeamId = "+team_id+" and UserID = "+user_id;
        Cursor cursor = mHelper.getCursor(sqlStr);
        if (cursor.getCount() > 0) {
            if(cursor.moveToFirst()){
                arr[0] = cursor.getInt(0);
            }
        }
        cursor.close();

        cursor = mHelper.getCursor("Daily",new String[]{"UserType"},"reportId = " + reportId, null, null, null, null);
        if (cursor.getCount() > 0) {
            if(cursor.moveToFirst()){
                arr[1] = cursor.getInt(0);
            }
        }
        cursor.close();
        return arr;
    }
}
