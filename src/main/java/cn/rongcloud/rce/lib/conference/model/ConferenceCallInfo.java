/*
 * Holds a conference call status snapshot that Gson fills from JSON. @SerializedName maps the two
 * snake_case list keys, and initiator and time are matched by their field names. The constructor
 * and setters store the given lists by reference, so the getters return those same list objects,
 * and changing a returned list changes this object.
 */
package cn.rongcloud.rce.lib.conference.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 电话会议的状态（/call/conference/status）：发起人、内部与外部成员的状态，time 为这份状态的时间。
 */
public class ConferenceCallInfo {

    private String initiator;
    @SerializedName("participant_status_list")
    private ArrayList<ConferenceCallParticipantStatusInfo> participantStatusList;
    @SerializedName("external_participant_status_list")
    private ArrayList<ConferenceCallParticipantStatusInfo> externalParticipantStatusList;
    private long time;

    /**
     * Gson can create instances through this no-argument constructor and then set the fields.
     */
    public ConferenceCallInfo() {
    }

    /**
     * Assigns all four fields directly with no null checks, so a null list stays null and its
     * getter returns null.
     */
    public ConferenceCallInfo(String initiator, ArrayList<ConferenceCallParticipantStatusInfo> participantStatusList,
                              ArrayList<ConferenceCallParticipantStatusInfo> externalParticipantStatusList, long time) {
        this.initiator = initiator;
        this.participantStatusList = participantStatusList;
        this.externalParticipantStatusList = externalParticipantStatusList;
        this.time = time;
    }

    public String getInitiator() {
        return initiator;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    public ArrayList<ConferenceCallParticipantStatusInfo> getParticipantStatusList() {
        return participantStatusList;
    }

    public void setParticipantStatusList(ArrayList<ConferenceCallParticipantStatusInfo> participantStatusList) {
        this.participantStatusList = participantStatusList;
    }

    public ArrayList<ConferenceCallParticipantStatusInfo> getExternalParticipantStatusList() {
        return externalParticipantStatusList;
    }

    public void setExternalParticipantStatusList(ArrayList<ConferenceCallParticipantStatusInfo> externalParticipantStatusList) {
        this.externalParticipantStatusList = externalParticipantStatusList;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
