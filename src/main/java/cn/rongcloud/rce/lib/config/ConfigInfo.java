/*
 * Holds the feature configuration as a tree that Gson fills from JSON: a top-level expiry and
 * version, plus a Features object whose fields map JSON keys to per-feature model objects. Some
 * keys are renamed by @SerializedName, such as "im", "red_packet" and "remote_control". Every
 * field starts with a value, so a fresh ConfigInfo can be used before any server data arrives. The
 * Features constructor sets most feature defaults, and several getters build a substitute when
 * their field is null. Callers reach a flag by chaining getFeatures() with a feature getter.
 */
package cn.rongcloud.rce.lib.config;

import cn.rongcloud.rce.lib.config.model.BuglyInfo;
import cn.rongcloud.rce.lib.config.model.Call;
import cn.rongcloud.rce.lib.config.model.Device;
import cn.rongcloud.rce.lib.config.model.EAB;
import cn.rongcloud.rce.lib.config.model.Emoticon;
import cn.rongcloud.rce.lib.config.model.FileTransferHelper;
import cn.rongcloud.rce.lib.config.model.Friend;
import cn.rongcloud.rce.lib.config.model.Group;
import cn.rongcloud.rce.lib.config.model.Location;
import cn.rongcloud.rce.lib.config.model.MediaServer;
import cn.rongcloud.rce.lib.config.model.Moment;
import cn.rongcloud.rce.lib.config.model.Organization;
import cn.rongcloud.rce.lib.config.model.Pin;
import cn.rongcloud.rce.lib.config.model.Privacy;
import cn.rongcloud.rce.lib.config.model.Push;
import cn.rongcloud.rce.lib.config.model.QrCode;
import cn.rongcloud.rce.lib.config.model.RedPacket;
import cn.rongcloud.rce.lib.config.model.Registration;
import cn.rongcloud.rce.lib.config.model.RemoteControl;
import cn.rongcloud.rce.lib.config.model.RongIMInfo;
import cn.rongcloud.rce.lib.config.model.Sms;
import cn.rongcloud.rce.lib.config.model.VoIP;
import cn.rongcloud.rce.lib.config.model.VoiceInput;
import cn.rongcloud.rce.lib.config.model.WaterMark;
import cn.rongcloud.rce.lib.config.model.Work;

import com.google.gson.annotations.SerializedName;

/**
 * 功能配置信息类
 * 所有的参数都是[可选]返回的
 */
@SuppressWarnings("WeakerAccess")
public class ConfigInfo {
    /**
     * 提前刷新缓存失效时间 系统默认-1
     */
    private Long expire = -1l;

    /**
     * 配置版本 系统默认当前时间戳
     */
    private String version = String.valueOf(System.currentTimeMillis());

    /**
     * 功能集合
     */
    private Features features = new Features();

    /**
     * Starts at -1 and changes only through setExpire or when the object is filled from JSON.
     */
    public Long getExpire() {
        return expire;
    }

    public void setExpire(Long expire) {
        this.expire = expire;
    }

    /**
     * The default is the construction time in milliseconds as a decimal string, so two ConfigInfo
     * objects built at different moments carry different versions even when their content is
     * identical.
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Features is a non-static inner class, so each Features instance holds a reference to the
     * ConfigInfo that created it.
     */
    public Features getFeatures() {
        return features;
    }

    public void setFeatures(Features features) {
        this.features = features;
    }


    /**
     * 功能具体参数类
     * 仅对已有功能进行定义
     */
    public class Features {
        /**
         * 融云SDK配置信息
         */
        @SerializedName(value = "im")
        private RongIMInfo rongIMInfo = new RongIMInfo();

        /**
         * 媒体服务器配置信息
         */
        @SerializedName(value = "media")
        private MediaServer mediaServer = new MediaServer();

        /**
         * APM相关配置信息
         */
        @SerializedName(value = "apm")
        private BuglyInfo bugly = new BuglyInfo();

        private EAB eab = new EAB();

        /**
         * Created here, then adjusted in the Features constructor: staff calls are turned on and
         * visitor calls are turned off.
         */
        private Call call = new Call();

        /**
         * Declared without a value here and created in the constructor with enable set to true;
         * the same holds for friend, location, organization, pin, red packet, voice input, voip
         * and work.
         */
        private Emoticon emoticon;

        private Friend friend;

        private Location location;

        private Organization organization;

        private Pin pin;

        /**
         * Mapped from the JSON key "moments"; getMoment stores a new Moment(false) in this field
         * if it is null.
         */
        @SerializedName("moments")
        private Moment moment;

        @SerializedName("red_packet")
        private RedPacket redPacket;

        /**
         * The constructor disables registration, unlike most of the other features.
         */
        private Registration registration;

        @SerializedName("voice_input")
        private VoiceInput voiceInput;

        /**
         * getPrivacy rebuilds this field with displayMobile true whenever it is null, matching the
         * constructor default.
         */
        private Privacy privacy;

        private VoIP voip;

        private Work work;

        private Group group;

        /**
         * Mapped from the JSON key "file"; the manager reads its robot id only after checking this
         * field for null.
         */
        @SerializedName("file")
        private FileTransferHelper fileTransferHelper;

        /**
         * The constructor stores new Sms(false), while getSms returns a fresh new Sms(true)
         * whenever this field is null, so a null field reads differently from the constructed
         * default.
         */
        private Sms sms;

        @SerializedName("watermark")
        private WaterMark waterMark;

        private Push push;

        @SerializedName("qrcode")
        private QrCode qrCode;

        private Device device;

        @SerializedName(value = "remote_control")
        private RemoteControl remoteControl;


        /**
         * Sets the defaults the manager falls back on when no server data exists. The group, file
         * transfer helper, QR code and device objects use their no-argument constructors. Moment,
         * sms, watermark, push and remote control receive the constructor argument shown.
         */
        public Features() {
            call.setStaffEnable(true);
            call.setVisitorEnable(false);

            emoticon = new Emoticon();
            emoticon.setEnable(true);

            friend = new Friend();
            friend.setEnable(true);

            location = new Location();
            location.setEnable(true);

            organization = new Organization();
            organization.setEnable(true);

            pin = new Pin();
            pin.setEnable(true);

            moment = new Moment(true);

            redPacket = new RedPacket();
            redPacket.setEnable(true);

            registration = new Registration();
            registration.setEnable(false);

            voiceInput = new VoiceInput();
            voiceInput.setEnable(true);

            privacy = new Privacy();
            privacy.setDisplayMobile(true);

            voip = new VoIP();
            voip.setEnable(true);

            work = new Work();
            work.setEnable(true);

            group = new Group();

            fileTransferHelper = new FileTransferHelper();

            sms = new Sms(false);

            waterMark = new WaterMark(false);

            push = new Push(false);

            qrCode = new QrCode();

            device = new Device();

            remoteControl = new RemoteControl(true);
        }


        public RongIMInfo getRongIMInfo() {
            return rongIMInfo;
        }

        public void setRongIMInfo(RongIMInfo rongIMInfo) {
            this.rongIMInfo = rongIMInfo;
        }

        public MediaServer getMediaServer() {
            return mediaServer;
        }

        public void setMediaServer(MediaServer mediaServer) {
            this.mediaServer = mediaServer;
        }

        public BuglyInfo getBugly() {
            return bugly;
        }

        public void setBugly(BuglyInfo bugly) {
            this.bugly = bugly;
        }

        public EAB getEab() {
            return eab;
        }

        public void setEab(EAB eab) {
            this.eab = eab;
        }

        public Call getCall() {
            return call;
        }

        public void setCall(Call call) {
            this.call = call;
        }

        public Emoticon getEmoticon() {
            return emoticon;
        }

        public void setEmoticon(Emoticon emoticon) {
            this.emoticon = emoticon;
        }

        public Friend getFriend() {
            return friend;
        }

        public void setFriend(Friend friend) {
            this.friend = friend;
        }

        public Location getLocation() {
            return location;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        public Organization getOrganization() {
            return organization;
        }

        public void setOrganization(Organization organization) {
            this.organization = organization;
        }

        public Pin getPin() {
            return pin;
        }

        public void setPin(Pin pin) {
            this.pin = pin;
        }

        /**
         * Repairs a null field with new Moment(false) and stores it, so later calls return that
         * same object and changes made to it persist.
         */
        public Moment getMoment() {
            if (moment == null) {
                moment = new Moment(false);
            }
            return moment;
        }

        public void setMoment(Moment moment) {
            this.moment = moment;
        }

        public RedPacket getRedPacket() {
            return redPacket;
        }

        public void setRedPacket(RedPacket redPacket) {
            this.redPacket = redPacket;
        }

        public Registration getRegistration() {
            return registration;
        }

        public void setRegistration(Registration registration) {
            this.registration = registration;
        }

        public VoiceInput getVoiceInput() {
            return voiceInput;
        }

        public void setVoiceInput(VoiceInput voiceInput) {
            this.voiceInput = voiceInput;
        }

        /**
         * Like getMoment, this stores the substitute it builds, so the rebuilt Privacy becomes the
         * field's value.
         */
        public Privacy getPrivacy() {
            if (privacy == null) {
                privacy = new Privacy();
                privacy.setDisplayMobile(true);
            }
            return privacy;
        }

        public void setPrivacy(Privacy privacy) {
            this.privacy = privacy;
        }

        public VoIP getVoip() {
            return voip;
        }

        public void setVoip(VoIP voip) {
            this.voip = voip;
        }

        public Work getWork() {
            return work;
        }

        public void setWork(Work work) {
            this.work = work;
        }

        public Group getGroup() {
            return group;
        }

        public void setGroup(Group group) {
            this.group = group;
        }

        public FileTransferHelper getFileTransferHelper() {
            return fileTransferHelper;
        }

        public void setFileTransferHelper(FileTransferHelper fileTransferHelper) {
            this.fileTransferHelper = fileTransferHelper;
        }

        /**
         * Unlike getMoment, this does not store the substitute: while the field is null, each call
         * returns a new Sms(true), and changes made to it are lost.
         */
        public Sms getSms() {
            return sms == null ? new Sms(true) : sms;
        }

        public void setSms(Sms sms) {
            this.sms = sms;
        }

        /**
         * While the field is null, each call returns a new, unstored WaterMark(false).
         */
        public WaterMark getWaterMark() {
            return waterMark == null ? new WaterMark(false) : waterMark;
        }

        public void setWaterMark(WaterMark waterMark) {
            this.waterMark = waterMark;
        }

        /**
         * While the field is null, each call returns a new, unstored Push(false).
         */
        public Push getPush() {
            return push == null ? new Push(false) : push;
        }

        public void setPush(Push push) {
            this.push = push;
        }

        /**
         * Has no null guard; FeatureConfigManager.getQRCodeUrl checks the result for null itself.
         */
        public QrCode getQrCode() {
            return qrCode;
        }

        public void setQrCode(QrCode qrCode) {
            this.qrCode = qrCode;
        }

        public Device getDevice() {
            return device;
        }

        public void setDevice(Device device) {
            this.device = device;
        }

        /**
         * While the field is null, each call returns a new, unstored RemoteControl(true), which
         * matches the constructor's argument.
         */
        public RemoteControl getRemoteControl() {
            return remoteControl == null ? new RemoteControl(true) : remoteControl;
        }

        public void setRemoteControl(RemoteControl remoteControl) {
            this.remoteControl = remoteControl;
        }
    }
}
