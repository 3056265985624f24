/*
 * Holds one forum post's metadata: board, post id, creator, title, timestamps, counters and the
 * address of its content file. Every field starts at 0 or an empty string, so an instance made
 * with no setters, like the placeholder from BBSDataManager.getBBSInfoData, reports post id 0 and
 * board 0. BBSDataManager uses post_id as the map key and for duplicate checks, type_id to choose
 * the board list, and creator_id to decide whether the post also goes into the current user's
 * list.
 */
package com.quadalix.cn.community;

import com.quadalix.file.FileDataManager;

public class BBSInfoData extends FileDataManager {

    private long row_id = 0;// 数据表ID
    private int type_id = 0;// 对应板块ID
    private int post_id = 0;// 帖子ID
    private int creator_id = 0;// 创建人ID
    private String creator_name = "";// 创建人姓名
    private String head_pic = "";// 创建人头像地址
    private String title = "";// 帖子标题
    private int create_time = 0;// 帖子创建时间
    private int top = 0;// 置顶时间（0为非置顶）
    private int reply_num = 0;// 回复数量
    private int read_num = 0;// 阅读数量
    private String content_url = "";// 内容文件地址

    private int update_time = 0;// 文件更新时间

    /**
     * These two accessors are not final, unlike every other accessor here, so subclasses may
     * override them.
     */
    public int getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }

    public final long getRow_id() {
        return row_id;
    }

    public final void setRow_id(long row_id) {
        this.row_id = row_id;
    }

    public final int getType_id() {
        return type_id;
    }

    public final void setType_id(int type_id) {
        this.type_id = type_id;
    }

    /**
     * The value in this field decides which bbsDataMap entry the object replaces; changing it
     * after the object has been added leaves the stored key unchanged.
     */
    public final int getPost_id() {
        return post_id;
    }

    public final void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    /**
     * Compared with the current user's id when the post is added, to decide whether it joins that
     * user's list.
     */
    public final int getCreator_id() {
        return creator_id;
    }

    public final void setCreator_id(int creator_id) {
        this.creator_id = creator_id;
    }

    public final String getCreator_name() {
        return creator_name;
    }

    public final void setCreator_name(String creator_name) {
        this.creator_name = creator_name;
    }

    public final String getHead_pic() {
        return head_pic;
    }

    public final void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final int getCreate_time() {
        return create_time;
    }

    public final void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public final int getTop() {
        return top;
    }

    public final void setTop(int top) {
        this.top = top;
    }

    public final int getReply_num() {
        return reply_num;
    }

    public final void setReply_num(int reply_num) {
        this.reply_num = reply_num;
    }

    public final int getRead_num() {
        return read_num;
    }

    public final void setRead_num(int read_num) {
        this.read_num = read_num;
    }

    public final String getContent_url() {
        return content_url;
    }

    public final void setContent_url(String content_url) {
        this.content_url = content_url;
    }

}
