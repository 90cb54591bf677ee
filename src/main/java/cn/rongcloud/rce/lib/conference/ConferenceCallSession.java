/*
 * Keeps the state of one multi-party call: who is in it now, split into user IDs and external
 * mobile numbers, one status entry per participant, and history lists of everyone added so far.
 * Setters and init methods seed the lists, updateParticipantStatus applies later changes, and the
 * status-removal methods take participants out. Adding or removing a participant changes both its
 * current ID list and its status list. History lists only grow until clear empties everything.
 */
package cn.rongcloud.rce.lib.conference;

import android.text.TextUtils;

import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatus;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatusInfo;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 多方通话的记录类
 */
public class ConferenceCallSession {

    private String callId;

    private ConferenceCallStatus status;

    /**
     * User IDs currently in the call; getParticipantStatus checks this list before it scans
     * participantsStatus.
     */
    private List<String> participantIds = new ArrayList<>();

    private ArrayList<ConferenceCallParticipantStatusInfo> participantsStatus = new ArrayList<>();

    /**
     * Mobile numbers currently in the call, kept alongside externalParticipantsStatus the way
     * participantIds is kept alongside participantsStatus.
     */
    private List<String> participantNumbers = new ArrayList<>();

    private ArrayList<ConferenceCallParticipantStatusInfo> externalParticipantsStatus = new ArrayList<>();

    private long startTime;

    private long endTime;

    private String initiator;

    private long expiredTime;

    /**
     * Every user ID added since the last clear; removals leave it untouched, so it can hold IDs
     * that participantIds no longer has.
     */
    private List<String> historyParticipantIds = new ArrayList<>();

    private List<String> historyParticipantNumbers = new ArrayList<>();

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public ConferenceCallStatus getStatus() {
        return status;
    }

    public void setStatus(ConferenceCallStatus status) {
        this.status = status;
    }

    /**
     * Returns the live list, so a caller's changes alter the session directly.
     */
    public List<String> getParticipantIds() {
        return participantIds;
    }

    public List<String> getParticipantNumbers() {
        return participantNumbers;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public ArrayList<ConferenceCallParticipantStatusInfo> getParticipantsStatus() {
        return participantsStatus;
    }

    /**
     * Replaces the status list and merges each entry's user ID into participantIds and history,
     * skipping IDs already there; IDs already in participantIds from earlier calls are kept. The
     * list must not be null, since it is iterated without a check.
     */
    public void setParticipantsStatus(ArrayList<ConferenceCallParticipantStatusInfo> participantsStatus) {
        this.participantsStatus = participantsStatus;
        for (ConferenceCallParticipantStatusInfo participantStatusInfo : participantsStatus) {
            addParticipant(participantStatusInfo.getUserId());
        }
    }

    public ArrayList<ConferenceCallParticipantStatusInfo> getExternalParticipantsStatus() {
        return externalParticipantsStatus;
    }

    /**
     * Does the same merge as setParticipantsStatus for mobile numbers, but accepts a null list:
     * the field becomes null and no numbers are added.
     */
    public void setExternalParticipantsStatus(ArrayList<ConferenceCallParticipantStatusInfo> externalParticipantsStatus) {
        this.externalParticipantsStatus = externalParticipantsStatus;
        if (externalParticipantsStatus != null) {
            for (ConferenceCallParticipantStatusInfo participantStatusInfo : externalParticipantsStatus) {
                addExternalParticipant(participantStatusInfo.getMobileNumber());
            }
        }

    }

    /**
     * The contains checks keep both lists free of duplicates.
     */
    private void addParticipant(String userId) {
        if (!participantIds.contains(userId)) {
            participantIds.add(userId);
        }
        if (!historyParticipantIds.contains(userId)) {
            historyParticipantIds.add(userId);
        }
    }

    /**
     * Only the current list shrinks; historyParticipantIds keeps the ID.
     */
    private void removeParticipant(String userId) {
        if (participantIds.contains(userId)) {
            participantIds.remove(userId);
        }
    }

    private void addExternalParticipant(String mobileNumber) {
        if (!participantNumbers.contains(mobileNumber)) {
            participantNumbers.add(mobileNumber);
        }
        if (!historyParticipantNumbers.contains(mobileNumber)) {
            historyParticipantNumbers.add(mobileNumber);
        }
    }

    private void removeExternalParticipant(String mobileNumber) {
        if (participantNumbers.contains(mobileNumber)) {
            participantNumbers.remove(mobileNumber);
        }
    }

    public String getInitiator() {
        return initiator;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    /**
     * Appends each ID with a DIALING entry and no contains check, so an ID already present, or
     * listed twice, ends up twice in every list.
     */
    public void initParticipantsStatus(List<String> participants) {
        for (String participant : participants) {
            historyParticipantIds.add(participant);
            participantIds.add(participant);
            participantsStatus.add(new ConferenceCallParticipantStatusInfo(participant, ConferenceCallParticipantStatus.DIALING));
        }
    }

    /**
     * A null list is ignored; each status entry carries a null user ID and the mobile number.
     */
    public void initExternalParticipantsStatus(List<String> externalParticipants) {
        if (externalParticipants != null) {
            for (String mobileNumber : externalParticipants) {
                historyParticipantNumbers.add(mobileNumber);
                participantNumbers.add(mobileNumber);
                externalParticipantsStatus.add(new ConferenceCallParticipantStatusInfo(null, mobileNumber, ConferenceCallParticipantStatus.DIALING));
            }
        }
    }

    /**
     * Removes the ID from participantIds and its first status entry; historyParticipantIds keeps
     * it.
     */
    public void removeParticipantStatus(String userId) {
        removeParticipant(userId);
        for (ConferenceCallParticipantStatusInfo statusInfo : participantsStatus) {
            if (userId.equals(statusInfo.getUserId())) {
                // The break right after the removal is required: going on with the for-each over a
                // changed ArrayList would throw ConcurrentModificationException. userId must not
                // be null while the list has entries.
                participantsStatus.remove(statusInfo);
                break;
            }
        }
    }

    public void removeExternalParticipantStatus(String mobileNumber) {
        removeExternalParticipant(mobileNumber);
        for (ConferenceCallParticipantStatusInfo statusInfo : externalParticipantsStatus) {
            if (mobileNumber.equals(statusInfo.getMobileNumber())) {
                externalParticipantsStatus.remove(statusInfo);
                break;
            }
        }
    }

    /**
     * Routes by mobile number: any non-empty number goes to the external lists and userId is
     * ignored. Example: with u1 absent, update("u1", null, DIALING) adds u1 to participantIds, to
     * history and as a new DIALING entry; a later update("u1", "", QUIT) removes it from
     * participantIds and participantsStatus, while historyParticipantIds still holds u1.
     */
    public void updateParticipantStatus(String userId, String mobileNumber, ConferenceCallParticipantStatus status) {
        if (!TextUtils.isEmpty(mobileNumber)) {
            updateExternalParticipantStatus(mobileNumber, status);
        } else {
            if (status.equals(ConferenceCallParticipantStatus.QUIT)) {
                removeParticipantStatus(userId);
            } else {
                // For a known ID the first matching entry is updated in place; if it has no entry,
                // nothing changes.
                if (participantIds.contains(userId)) {
                    for (ConferenceCallParticipantStatusInfo statusInfo : participantsStatus) {
                        if (userId.equals(statusInfo.getUserId())) {
                            statusInfo.setStatus(status);
                            break;
                        }
                    }
                } else {
                    addParticipant(userId);
                    participantsStatus.add(new ConferenceCallParticipantStatusInfo(userId, status));
                }
            }

        }

    }

    private void updateExternalParticipantStatus(String mobileNumber, ConferenceCallParticipantStatus status) {
        // For QUIT the number leaves participantNumbers and its entry leaves
        // externalParticipantsStatus.
        if (status.equals(ConferenceCallParticipantStatus.QUIT)) {
            removeExternalParticipantStatus(mobileNumber);
        } else {
            // A number that is not current is added with the given status, even if history already
            // lists it.
            if (participantNumbers.contains(mobileNumber)) {
                for (ConferenceCallParticipantStatusInfo statusInfo : externalParticipantsStatus) {
                    if (mobileNumber.equals(statusInfo.getMobileNumber())) {
                        statusInfo.setStatus(status);
                        break;
                    }
                }
            } else {
                addExternalParticipant(mobileNumber);
                externalParticipantsStatus.add(new ConferenceCallParticipantStatusInfo(null, mobileNumber, status));
            }
        }
    }

    /**
     * Returns null when the ID is not current or has no status entry.
     */
    public ConferenceCallParticipantStatus getParticipantStatus(String userId) {
        ConferenceCallParticipantStatus status = null;
        if (getParticipantIds().contains(userId)) {
            Iterator<ConferenceCallParticipantStatusInfo> iterator = participantsStatus.iterator();
            while (iterator.hasNext()) {
                ConferenceCallParticipantStatusInfo statusInfo = iterator.next();
                if (userId.equals(statusInfo.getUserId())) {
                    status = statusInfo.getStatus();
                    break;
                }
            }
        }
        return status;

    }

    /**
     * The same string is checked against both user IDs and mobile numbers.
     */
    public boolean isMemberInConference(String memberId) {
        return getParticipantIds().contains(memberId) ||
                getParticipantNumbers().contains(memberId);
    }

    public List<String> getHistoryParticipantNumbers() {
        return historyParticipantNumbers;
    }

    public List<String> getHistoryParticipantIds() {
        return historyParticipantIds;
    }

    /**
     * Empties all six lists, history included; callId, status, start and end times, initiator and
     * expiredTime keep their values.
     */
    public void clear() {
        participantIds.clear();
        participantNumbers.clear();
        historyParticipantIds.clear();
        historyParticipantNumbers.clear();
        participantsStatus.clear();
        externalParticipantsStatus.clear();
    }
}
