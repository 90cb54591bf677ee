/*
 * Serializable holder for one pinned message: its creator, title, content, times, SMS and delay
 * options, and its comment, attachment and confirmation counts. It also holds one attachment's
 * details and a list of receipt ids. Accessors read and write fields directly, with no checks or
 * copying, and getSortTime uses type to choose which timestamp orders the message.
 */
package cn.rongcloud.rce.lib.model;

import java.io.Serializable;
import java.util.List;

/**
 * Default Java serialization is used, so the stored form depends on field names and types;
 * renaming a field changes what previously written data restores into.
 */
public class PinMessageInfo implements Serializable {

    private String uid;
    /**
     * Read and written through getCreatorId and setCreatorId, not through accessors named after
     * the field.
     */
    private String creator_uid;
    private String title;
    /**
     * Sort time for type 0 messages; see getSortTime.
     */
    private long create_dt;
    /**
     * 延时发送时间
     */
    private long delayed_send_dt;
    /**
     * 是否需要短信通知
     */
    private boolean send_sms;

    /**
     * 回复留言的未读数量
     */
    private int un_read_comment_count;

    /**
     * 留言的回复数
     */
    private int comment_count;
    /**
     * 留言携带的附件数
     */
    private int attachment_count;
    /**
     * 确认留言的未读数量
     */
    private int un_confirm_count;

    private String content;

    /**
     * Used as the sort time for every type except 0.
     */
    private long send_dt;
    /**
     * 验证时间
     */
    private long confirm_dt;
    /**
     * 是否已确认当前留言
     */
    private boolean confirmed;
    /**
     * 留言的附件名称
     */
    private String attachmentName;
    /**
     * 留言的附件大小
     */
    private long attachmentSize;
    /**
     * 留言的附件类型
     */
    private String attachmentType;
    /**
     * 留言的附件地址
     */
    private String attachmentUrl;
    /**
     * Chooses the ordering timestamp in getSortTime: 0 means create_dt, and any other value means
     * send_dt.
     */
    private int type;

    private String creatorPortrait;
    private String creatorName;

    /**
     * The accessors store and return the same list reference without copying, so a change a caller
     * makes through either accessor is seen by this object; null is accepted.
     */
    private List<String> receiptIdList;

    public List<String> getReceiptIdList() {
        return receiptIdList;
    }

    public void setReceiptIdList(final List<String> receiptIdList) {
        this.receiptIdList = receiptIdList;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Writes uid, the value getUid returns; there is no setUid.
     */
    public void setId(final String uid) {
        this.uid = uid;
    }

    public String getCreatorId() {
        return creator_uid;
    }

    public void setCreatorId(final String creatorId) {
        this.creator_uid = creatorId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public long getCreateTime() {
        return create_dt;
    }

    public boolean getDelayed() {
        return delayed;
    }

    public void setDelayed(boolean delayed) {
        this.delayed = delayed;
    }

    /**
     * A flag separate from delayed_send_dt and declared among the accessors; setDelaySendTime does
     * not change it, so callers must keep the two in step.
     */
    private boolean delayed;

    public void setCreateTime(final long createTime) {
        this.create_dt = createTime;
    }

    public long getDelaySendTime() {
        return delayed_send_dt;
    }

    public void setDelaySendTime(final long delaySendTime) {
        this.delayed_send_dt = delaySendTime;
    }

    public boolean getNeedSendSms() {
        return send_sms;
    }

    public void setNeedSendSms(final boolean needSendSms) {
        this.send_sms = needSendSms;
    }

    public int getUnreadCommentCount() {
        return un_read_comment_count;
    }

    public void setUnreadCommentCount(final int unreadCommentCount) {
        this.un_read_comment_count = unreadCommentCount;
    }

    public int getCommentCount() {
        return comment_count;
    }

    public void setCommentCount(final int commentCount) {
        this.comment_count = commentCount;
    }

    public int getAttachmentCount() {
        return attachment_count;
    }

    public void setAttachmentCount(final int attachmentCount) {
        this.attachment_count = attachmentCount;
    }

    public int getUnconfirmCount() {
        return un_confirm_count;
    }

    public void setUnconfirmCount(final int unconfirmCount) {
        this.un_confirm_count = unconfirmCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public long getSendTime() {
        return send_dt;
    }

    public void setSendTime(final long sendTime) {
        this.send_dt = sendTime;
    }

    public long getConfirmTime() {
        return confirm_dt;
    }

    public void setConfirmTime(final long confirmTime) {
        this.confirm_dt = confirmTime;
    }

    public boolean getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(final boolean confirmed) {
        this.confirmed = confirmed;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(final String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public long getAttachmentSize() {
        return attachmentSize;
    }

    public void setAttachmentSize(final long attachmentSize) {
        this.attachmentSize = attachmentSize;
    }

    public String getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(final String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(final String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(final String name) {
        this.creatorName = name;
    }

    public String getCreatorPortrait() {
        return creatorPortrait;
    }

    public void setCreatorPortrait(final String portrait) {
        this.creatorPortrait = portrait;
    }

    /**
     * For type 0 returns create_dt, otherwise send_dt; with create_dt 1000 and send_dt 2000, type
     * 0 gives 1000 and type 1 gives 2000.
     */
    public long getSortTime() {
        return type == 0 ? create_dt : send_dt;
    }

}
