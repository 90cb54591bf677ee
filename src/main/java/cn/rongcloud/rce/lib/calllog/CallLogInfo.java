/*
 * Holds one call-log entry and works out facts from it: participant counts, the other party of a
 * one-to-one call, whether a conference has exactly two members, and a composite portrait. The
 * portrait is built in stages. Staff info is fetched for the user IDs. If fewer than four faces
 * were collected, phone contacts are looked up for the numbers, and numbers with no matching
 * contact are added as bare entries. The collected list then goes to PortraitUtils, which draws
 * and saves one image, and the file Uri reaches the caller's callback.
 */
package cn.rongcloud.rce.lib.calllog;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.CallLogTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.conference.model.PhoneContact;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.PortraitUtils;

import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CallLogInfo {
    private String initiator; // 发起方
    private List<String> participantIds; // 参与方：融云用户
    private List<String> participantPhoneNumbers; // 参与方：手机号
    private CallType type; // 通话类型
    private String portraitUrl; // 头像

    public String getInitiator() {
        return initiator;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    public List<String> getParticipantIds() {
        return participantIds;
    }

    public void setParticipantIds(List<String> ids) {
        this.participantIds = ids;
    }

    public List<String> getParticipantPhoneNumbers() {
        return participantPhoneNumbers;
    }

    public void setParticipantPhoneNumbers(List<String> participantPhoneNumbers) {
        this.participantPhoneNumbers = participantPhoneNumbers;
    }

    public CallType getType() {
        return type;
    }

    public void setType(CallType type) {
        this.type = type;
    }

    private CallStatus status; // 通话状态

    public CallStatus getStatus() {
        return status;
    }

    public void setStatus(CallStatus status) {
        this.status = status;
    }

    private long startTime; // 通话发起时间

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    private String uId;

    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    /**
     * Null and empty lists both count as having no phone numbers.
     */
    public boolean havePhoneNumber() {
        return participantPhoneNumbers != null && participantPhoneNumbers.size() > 0;
    }

    private static final String TAG = CallLogInfo.class.getSimpleName();
    /**
     * Edge length of the composite portrait in dp; it is converted to pixels with dip2px before
     * drawing.
     */
    private final int PORTRAIT_SIZE = 75;
    /**
     * Caps the faces in the composite at four. Staff users fill the slots first, then matched
     * contacts, then bare numbers.
     */
    private final int COMPOSITE_MAX_NUMBER = 4;
    /**
     * Shared by both nested callbacks, so contact entries keep counting from where the staff
     * entries stopped. Overlapping calls on the same object share this counter.
     */
    private int assembleCount;

    /**
     * Returns nothing; the result arrives only through callback.onSuccess once both lookups
     * finish. Example: 2 user IDs and 3 numbers, one of which matches a contact, gives 2 staff
     * entries, then 1 contact entry, then 1 bare number, and stops at 4.
     */
    public void generateCallLogPortrait(final Context context, final SimpleResultCallback<Uri> callback) {
        // Reset so that a second generation on the same object starts counting from zero.
        assembleCount = 0;
        UserTask.getInstance().getStaffInfoList(getParticipantIds(), new SimpleResultCallback<List<StaffInfo>>() {

            @Override
            public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                final List<UserInfo> userInfoList = new ArrayList<>();

                // A null or empty staff list moves on to the phone stage with zero entries.
                if (staffInfos != null && staffInfos.size() > 0) {
                    for (StaffInfo staffInfo : staffInfos) {
                        UserInfo userInfo = new UserInfo(staffInfo.getUserId(), staffInfo.getName(),
                                TextUtils.isEmpty(staffInfo.getPortraitUrl()) ? null : Uri.parse(staffInfo.getPortraitUrl()));
                        userInfoList.add(userInfo);
                        // The pre-increment counts this entry before the compare, so adding the
                        // fourth entry triggers the break.
                        if (++assembleCount >= COMPOSITE_MAX_NUMBER) {
                            break;
                        }
                    }
                }

                // The phone stage runs only when slots remain and numbers exist; otherwise drawing
                // starts at once with the staff entries alone.
                if (assembleCount < COMPOSITE_MAX_NUMBER && getParticipantPhoneNumbers() != null) {
                    // Working copy; numbers are removed from it as contacts match, so whatever is
                    // left has no contact.
                    final List<String> phoneNumbers = new ArrayList<>(getParticipantPhoneNumbers());
                    CallLogTask.getInstance().getPhoneContactsByNumbers(getParticipantPhoneNumbers(), new SimpleResultCallback<List<PhoneContact>>() {
                        @Override
                        public void onSuccessOnUiThread(List<PhoneContact> phoneContacts) {
                            for (PhoneContact contact : phoneContacts) {
                                String phoneNumber = contact.getPhoneNum();
                                // Removes "+86" so a number written with it and the same number
                                // written without it produce the same entry id.
                                if (phoneNumber.startsWith("+86")) {
                                    phoneNumber = phoneNumber.replace("+86", "");
                                }
                                // When the contact has a photo, the portrait points at the
                                // contact's record URI built from its ID, not at the photo URI
                                // itself; otherwise it is null.
                                UserInfo userInfo = new UserInfo(phoneNumber,
                                        contact.getDisplayName(), TextUtils.isEmpty(contact.getPhotoUri()) ? null : ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.getContactId()));
                                // Removes the number both as the contact returned it and in the
                                // stripped form. This keeps it from being added again below as a
                                // bare number.
                                phoneNumbers.remove(contact.getPhoneNum());
                                phoneNumbers.remove(phoneNumber);
                                userInfoList.add(userInfo);
                                if (++assembleCount >= COMPOSITE_MAX_NUMBER) {
                                    break;
                                }
                            }

                            // Walks the original list so bare numbers keep their order, adding
                            // only those still left in the working copy.
                            if (assembleCount < COMPOSITE_MAX_NUMBER) {
                                for (String number : getParticipantPhoneNumbers()) {
                                    if (phoneNumbers.contains(number)) {
                                        String phoneNumber = number;
                                        if (phoneNumber.startsWith("+86")) {
                                            phoneNumber = phoneNumber.replace("+86", "");
                                        }
                                        // A bare number serves as both id and name, with no
                                        // portrait.
                                        UserInfo userInfo = new UserInfo(phoneNumber, phoneNumber, null);
                                        userInfoList.add(userInfo);

                                        if (++assembleCount >= COMPOSITE_MAX_NUMBER) {
                                            break;
                                        }
                                    }
                                }
                            }
                            // Drawing is called inside the contacts callback, so it waits for the
                            // lookup to finish.
                            assembleAvatar(context, userInfoList, callback);
                        }
                    });
                } else {
                    assembleAvatar(context, userInfoList, callback);
                }
            }
        });
    }

    private void assembleAvatar(final Context context, final List<UserInfo> userInfoList, final SimpleResultCallback<Uri> callback) {
        // The composite is keyed by this entry's uId and sized in pixels from PORTRAIT_SIZE dp.
        PortraitUtils.getInstance().assembleAvatar(getUId(), PortraitUtils.dip2px(context, PORTRAIT_SIZE),
                new PortraitUtils.CreatePortraitCallback() {
                    @Override
                    public void onCreated(Bitmap bitmap, File file) {
                        Uri uri = Uri.fromFile(file);
                        if (callback != null) {
                            callback.onSuccess(uri);
                        }

                        RceLog.d(TAG, "assembleAvatar : " + file);
                    }

                    @Override
                    public void onError() {
                        // A failure is only logged; the callback receives nothing in this case.
                        RceLog.e(TAG, "assembleAvatar error");
                    }
                }, userInfoList);
    }

    /**
     * Returns the first participant ID that differs from the current user's ID, or null if every
     * ID is that user; for [self, other] it returns other. participantIds must be non-null.
     */
    public String getSingleCallTargetId() {
        for (String userId : participantIds) {
            // 剔除当前用户
            if (!userId.equals(CacheTask.getInstance().getMyStaffInfo().getUserId())) {
                return userId;
            }
        }
        return null;
    }

    /**
     * 参与群组通话的人数
     *
     * @return
     */
    public int getParticipantCount() {
        // User IDs plus phone numbers; a null number list adds 0, but participantIds must be
        // non-null.
        int count = getParticipantIds().size();
        if (getParticipantPhoneNumbers() != null) {
            count += getParticipantPhoneNumbers().size();
        }

        return count;
    }

    /**
     * 参与群组通话的融云用户数量
     *
     * @return
     */
    public int getParticipantUserIdCount() {
        return getParticipantIds().size();
    }

    /**
     * 获取参与群组通话手机联系人的数量
     *
     * @return
     */
    public int getParticipantPhoneNumberCount() {
        int count = 0;
        if (participantPhoneNumbers != null) {
            count = participantPhoneNumbers.size();
        }
        return count;
    }

    /**
     * 判断是否是与手机联系人单独群组通话
     *
     * @return
     */
    public boolean isSinglePhoneNumberConference() {
        // type must be set. Example: one user ID and one number gives a count of 2 with 1 number,
        // so the result is true.
        if (getType().equals(CallType.CONFERENCE)) {
            if (getParticipantCount() == 2 && havePhoneNumber() && getParticipantPhoneNumberCount() == 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断是否是与融云用户单独群组通话
     *
     * @return
     */
    public boolean isSingleConference() {
        if (getType().equals(CallType.CONFERENCE)) {
            // True only for two user IDs and no numbers, because any phone number pushes the total
            // past 2.
            if (getParticipantCount() == 2 && getParticipantUserIdCount() == 2) {
                return true;
            }
        }

        return false;
    }
}
