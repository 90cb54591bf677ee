/*
 * Creates and upgrades a SQLite database named rce_db, opened through a context built from the
 * given user id. It also holds the table names and the DDL strings that create each table.
 * SQLiteOpenHelper calls onCreate when the file has no schema version yet; onCreate runs every
 * CREATE TABLE statement below and then the optional callback. It calls onUpgrade when the stored
 * version is below DB_VERSION; onUpgrade runs DbMigrationManager and then the callback. Each path
 * does its work inside one transaction, so the base schema and the callback's changes are
 * committed together. sqliteEscape is a separate helper for building LIKE patterns against these
 * tables.
 */
package cn.rongcloud.rce.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.rongcloud.rce.lib.db.migration.DbMigrationManager;
import cn.rongcloud.rce.lib.log.RceLog;

/**
 * Nothing is opened in the constructor. SQLiteOpenHelper opens or creates the file on the first
 * getReadableDatabase or getWritableDatabase call, and only then do onCreate or onUpgrade run.
 */
public class DbHelper extends SQLiteOpenHelper {

    private final String TAG = this.getClass().getSimpleName();

    private static final String DB_NAME = "rce_db";
    /**
     * Schema version stored in the database file. Raising it makes the next open of an older file
     * run onUpgrade with the stored and new values, for example 24 -> 25. A file stored at a
     * higher version goes to SQLiteOpenHelper's onDowngrade instead, and its default throws
     * because this class does not override it.
     */
    private static final int DB_VERSION = 25;

    /**
     * Optional hook for extra schema work. It may be null, and both lifecycle methods check for
     * that before calling it.
     */
    private DbHelperCallback dbHelperCallback;

    public DbHelper(Context context, String userId, DbHelperCallback callback) {
        // SQLiteOpenHelper uses the DBContext built from context and userId to locate and open
        // rce_db. The null factory selects the default cursor factory.
        super(new DBContext(context, userId), DB_NAME, null, DB_VERSION);
        // Setting the callback after super is harmless because the super constructor does not open
        // the database, so onCreate cannot run before this field is set.
        dbHelperCallback = callback;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table creation and the callback's onCreate share this transaction. They are
        // committed together once setTransactionSuccessful is reached before endTransaction.
        db.beginTransaction();
        // No table here declares a foreign key, so the order of these statements carries no
        // dependency between tables. Each statement uses IF NOT EXISTS, so a table that already
        // exists is left untouched rather than failing the whole create.
        db.execSQL(TABLE_COMPANY);
        db.execSQL(TABLE_DEPARTMENT);
        db.execSQL(TABLE_ORGANIZATION_MEMBER);
        db.execSQL(TABLE_GROUP);
        db.execSQL(TABLE_STAFF);
        db.execSQL(TABLE_GROUP_MEMBER);
        db.execSQL(TABLE_FAV_GROUP);
        db.execSQL(TABLE_FAV_CONTACT);
        db.execSQL(TABLE_VERSION);
        db.execSQL(TABLE_CONVERSATION);
        db.execSQL(TABLE_PIN_MESSAGE);
        db.execSQL(TABLE_PIN_INBOX);
        db.execSQL(TABLE_PIN_OUTBOX);
        db.execSQL(TABLE_PIN_RECEIVER);
        db.execSQL(TABLE_PIN_COMMENT);
        db.execSQL(TABLE_PIN_ATTACHMENT);
        db.execSQL(TABLE_FRIEND_REQUEST);
        db.execSQL(TABLE_FRIENDS);
        db.execSQL(TABLE_CALL_LOG);
        db.execSQL(TABLE_CALL_LOG_DETAIL);
        db.execSQL(TABLE_SETTING);
        db.execSQL(TABLE_ROBOT);
        db.execSQL(TABLE_SEARCH_HISTORY_RECORD);
        db.execSQL(TABLE_DEL_USER);
        db.execSQL(TABLE_PUBLIC_SERVICE);
        db.execSQL(TABLE_PUBLIC_SERVICE_MENU);
        // The callback runs only after every base table exists, so its own statements can read or
        // alter them.
        if (dbHelperCallback != null) {
            dbHelperCallback.onCreate(db);
        }
        // Marking success before endTransaction is what commits; reaching endTransaction without
        // it rolls back everything begun at the top.
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        RceLog.d(DB_NAME, "onUpgrade : " + oldVersion + " -> " + newVersion);
        db.beginTransaction();
        // The migration manager runs first with the same version pair, so the callback below sees
        // the schema after the library's own migrations.
        DbMigrationManager.onUpgrade(db, oldVersion, newVersion);
        if (dbHelperCallback != null) {
            dbHelperCallback.onUpgrade(db, oldVersion, newVersion);
        }
        // As in onCreate, the migrations and the callback's upgrade are committed or rolled back
        // as one unit.
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Fresh-install schema for companies. The DDL strings are private and only onCreate runs them.
     * An existing database never reruns them, so a column added to one of these strings reaches
     * older installs only through onUpgrade.
     */
    public static final String TABLE_NAME_COMPANY = "t_company";
    /**
     * uid is UNIQUE, so a plain insert of a second row with the same company uid fails; _id is the
     * autoincrement rowid. level and hidden are nullable with no numeric default, unlike the other
     * integer columns, so readers must handle NULL there. SQLite does not enforce the VARCHAR
     * lengths declared in this file, so a longer value is stored in full.
     */
    private static final String TABLE_COMPANY = "CREATE TABLE IF NOT EXISTS  " + TABLE_NAME_COMPANY + " (\n" +
            //主键
            "  `_id` INTEGER primary key autoincrement ,\n" +
            //公司ID
            "  `uid` VARCHAR(36) NOT NULL UNIQUE,\n" +
            //公司简称
            "  `name` VARCHAR(64) NULL DEFAULT NULL ,\n" +
            //公司全称
            "  `full_name` VARCHAR(64) NULL DEFAULT NULL ,\n" +
            //公司地址
            "  `address` VARCHAR(128) NULL DEFAULT NULL ,\n" +
            //版本号
            "  `version` INTEGER NOT NULL DEFAULT 0, \n" +
            //公司头像
            "  `portrait_url` VARCHAR(256) NULL DEFAULT NULL ,\n" +
            //邮箱
            "  `email` VARCHAR(64) NULL DEFAULT NULL,\n" +
            //电话
            "  `phone` VARCHAR(16) NULL DEFAULT NULL ,\n" +
            //成员数量
            "  `member_count` INTEGER  NOT NULL DEFAULT 0,\n" +
            //父公司ID
            "  `parent_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            //群组ID
            "  `group_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            //群组管理员ID
            "  `group_manager_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            //当前组织机构的层级
            "  `level` INTEGER NULL DEFAULT NULL, \n" +
            //是否隐藏公司
            "  `hidden` INTEGER NULL DEFAULT NULL, \n" +
            "  `int_p1` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `int_p2` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `vchar_p3` VARCHAR(36) NULL DEFAULT NULL, \n" +
            //公司类型
            "  `type` INTEGER NOT NULL DEFAULT 0, \n" +
            //名字拼音首字母
            "  `name_pinyin_initial` VARCHAR(160) DEFAULT NULL, \n" +
            //名字全拼音
            "  `name_pinyin_full` VARCHAR(256) DEFAULT NULL \n" +
            "  );";


    public static final String TABLE_NAME_DEPARTMENT = "t_depart";
    /**
     * name and parent_id are NOT NULL. parent_id defaults to the number 0, but VARCHAR gives the
     * column text affinity, so an omitted parent is stored as the text '0'.
     */
    private static final String TABLE_DEPARTMENT = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_DEPARTMENT + " (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            //部门ID
            "  `uid` VARCHAR(36) NOT NULL UNIQUE ,\n" +
            //部门名称
            "  `name` VARCHAR(16) NOT NULL ,\n" +
            //父部门ID
            "  `parent_id` VARCHAR(36) NOT NULL DEFAULT 0,\n" +
            //部门负责人ID
            "  `manager_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            //部门头像地址
            "  `portrait_url` VARCHAR(256) NULL DEFAULT NULL ,\n" +
            //部门路径
            "  `depart_path` VARCHAR(128) NULL DEFAULT NULL ,\n" +
            //部门全称
            "  `full_name` VARCHAR(64) NULL DEFAULT NULL ,\n" +
            //部门所属公司ID
            "  `company_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            //部门成员数量
            "  `member_count` INTEGER NOT NULL DEFAULT 0 ,\n" +
            //创建时间
            "  `create_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            //修改时间
            "  `update_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            //版本号
            "  `version` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `int_p1` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `int_p2` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `vchar_p3` VARCHAR(36) NULL DEFAULT NULL, \n" +
            "  `name_pinyin_initial` VARCHAR(160) NULL DEFAULT NULL, \n" +
            "  `name_pinyin_full` VARCHAR(256) NULL DEFAULT NULL \n" +
            "  );";

    public static final String TABLE_NAME_ORGANIZATION_MEMBER = "t_organization_member";
    /**
     * unique(parent_id, member_id) keeps one row per member under a parent. member_id is nullable,
     * though, and SQLite treats NULLs as distinct, so several rows with the same parent_id and a
     * NULL member_id are all accepted. TINYINT(4) gets integer affinity; the size has no effect.
     */
    private static final String TABLE_ORGANIZATION_MEMBER = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_ORGANIZATION_MEMBER + " (\n" +
            "  `_id` INTEGER primary key autoincrement,\n" +
            "  `parent_id` VARCHAR(36) NOT NULL,\n" +
            "  `parent_type` TINYINT(4) NOT NULL DEFAULT 0,\n" +
            "  `type` TINYINT(4) NOT NULL DEFAULT 0,\n" +
            "  `member_id` VARCHAR(36) NULL DEFAULT NULL,\n" +
            "  `dorder` INTEGER NULL DEFAULT 0,\n" +
            "  `path`  VARCHAR(128) NULL DEFAULT NULL ,\n" +
            "  `create_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `update_dt` INTEGER NOT NULL DEFAULT 0, \n" +
            "    unique(parent_id, member_id)   " +
            ");";

    public static final String TABLE_NAME_GROUP = "t_group";
    /**
     * max_count is 10000 when an insert leaves it out. The three TINYINT(2) flags and the two
     * permission columns default to 0.
     */
    private static final String TABLE_GROUP = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_GROUP + " (\n" +
            //主键
            "  `_id` INTEGER primary key autoincrement,\n" +
            //群组ID
            "  `uid` VARCHAR(36) NOT NULL UNIQUE ,\n" +
            //群组名称
            "  `name` VARCHAR(32) NULL DEFAULT NULL ,\n" +
            //群组头像地址
            "  `portrait_url` VARCHAR(256) NULL DEFAULT NULL ,\n" +
            //群组类型
            "  `type` TINYINT(4) NULL DEFAULT NULL ,\n" +
            //所属部门ID
            "  `depart_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            //群组管理员ID
            "  `manager_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            //群组创始人ID
            "  `creator_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            //群公告
            "  `notice` TEXT NULL DEFAULT NULL ,\n" +
            //公告更新时间
            "  `notice_update_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            //群成员数量
            "  `member_count` INTEGER  NOT NULL DEFAULT 0,\n" +
            //群最多成员数量
            "  `max_count` INTEGER NOT NULL DEFAULT 10000,\n" +
            //所属公司
            "  `company_id` VARCHAR(36) NULL ,\n" +
            //群名拼音首字母
            "  `pinyin_initial` VARCHAR(160) NULL, \n" +
            //群名全拼音
            "  `pinyin_full` VARCHAR(256) NULL, \n" +
            //群信息版本号version
            "  `version` INTEGER NOT NULL DEFAULT 0, \n" +
            //是否静音
            "  `is_mute` TINYINT(2) NOT NULL DEFAULT 0, \n" +
            //加群是否需要验证
            "  `is_verify` TINYINT(2) NOT NULL DEFAULT 0, \n" +
            //群状态
            "  `group_status` TINYINT(2) NOT NULL DEFAULT 0, \n" +
            //邀请成员权限
            "  `permission_invite_member` INTEGER NOT NULL DEFAULT 0, \n" +
            //发布公告权限
            "  `permission_publish_notice` INTEGER NOT NULL DEFAULT 0 \n" +
            "  );";

    public static final String TABLE_NAME_STAFF = "t_staff";
    /**
     * Every column except _id and uid is nullable or has a default, so a staff row can be inserted
     * with only its uid. extra is unbounded TEXT.
     */
    private static final String TABLE_STAFF = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_STAFF + " (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            //员工ID
            "  `uid` VARCHAR(36) NOT NULL UNIQUE,\n" +
            //电子邮件
            "  `email` VARCHAR(64) NULL DEFAULT NULL,\n" +
            //员工真实名称
            "  `name` VARCHAR(16) NULL DEFAULT NULL ,\n" +
            //员工手机
            "  `mobile` VARCHAR(16) NULL DEFAULT NULL ,\n" +
            //员工座机
            "  `tel` VARCHAR(16) NULL ,\n" +
            //别名
            "  `alias` VARCHAR(16) NULL ,\n" +
            //员工头像地址
            "  `portrait_url` VARCHAR(256) NULL DEFAULT NULL ,\n" +
            //员工头像地址，大图
            "  `portrait_big_url` VARCHAR(256) NULL DEFAULT NULL ,\n" +
            //部门ID
            "  `depart_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            //所属公司
            "  `company_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            //职务
            "  `duty` VARCHAR(16) NULL ,\n" +
            "  `version` INTEGER NOT NULL DEFAULT 0, \n" +
            //名字汉字的首字母的拼音组合
            "  `name_pinyin_initial` VARCHAR(160) NULL, \n" +
            //名字汉字的全拼组合
            "  `name_pinyin_full` VARCHAR(256) NULL, \n" +
            //别名汉字的首字母拼音组合
            "  `alias_pinyin_initial` VARCHAR(160) NULL, \n" +
            //别名汉字的全拼组合
            "  `alias_pinyin_full` VARCHAR(256) NULL ,\n" +
            //直属领导ID
            "  `supervisor_id` VARCHAR(36) NULL ,\n" +
            //用户类型
            "  `user_type` INTEGER NOT NULL DEFAULT 0 ,\n" +
            //直属领导名称
            "  `supervisor_name` VARCHAR(16) NULL DEFAULT NULL ,\n" +
            //账号状态：正常 or 冻结
            "  `state` INTEGER NOT NULL DEFAULT 0, \n" +
            //职级
            "  `executive_level` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `int_p1` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `int_p2` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `vchar_p3` VARCHAR(36) NULL DEFAULT NULL, \n" +
            "  `duty_pinyin_initial` VARCHAR(160) DEFAULT NULL, \n" +
            "  `duty_pinyin_full` VARCHAR(256) DEFAULT NULL, \n" +
            "  `extra` TEXT NULL DEFAULT NULL \n" +
            "  );";

    public static final String TABLE_NAME_GROUP_MEMBER = "t_group_member";
    /**
     * unique(group_id, staff_id) allows one membership row per staff member per group. Both
     * columns are nullable and NULLs count as distinct, so a row missing either id is not held to
     * that check.
     */
    private static final String TABLE_GROUP_MEMBER = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_GROUP_MEMBER + " (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            //群组ID
            "  `group_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            //员工ID
            "  `staff_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            //组内成员的排序权重
            "  `gorder` INTEGER NULL DEFAULT 0 ,\n" +
            //组内成员别名
            "  `galias` VARCHAR(16) NULL DEFAULT NULL ,\n" +
            //创建时间
            "  `create_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `update_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `status` TINYINT(4) NULL DEFAULT NULL, \n" +
            //群成员是否被全体禁言
            "  `mute_status` TINYINT(2) NOT NULL DEFAULT 0, \n" +
            "   unique(group_id, staff_id)  " +
            " " +
            ");";

    public static final String TABLE_NAME_FAV_GROUP = "t_fav_group";
    /**
     * group_id is UNIQUE, so a group appears at most once, and a plain second insert for the same
     * group fails rather than adding a row.
     */
    private static final String TABLE_FAV_GROUP = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_FAV_GROUP + " (\n" +
            //主键
            "  `_id` INTEGER primary key autoincrement,\n" +
            //群组ID
            "  `group_id` VARCHAR(36) NOT NULL UNIQUE,\n" +
            //第一次收藏时间
            "  `create_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            //最后收藏时间
            "  `update_dt` INTEGER NOT NULL DEFAULT 0  " +
            " " +
            ");";

    public static final String TABLE_NAME_FAV_CONTACT = "t_fav_contact";
    /**
     * contact_id is UNIQUE, so each contact has at most one row and a repeated plain insert fails.
     */
    private static final String TABLE_FAV_CONTACT = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_FAV_CONTACT + " (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            //员工ID
            "  `contact_id` VARCHAR(36) NOT NULL UNIQUE,\n" +
            //第一次收藏时间
            "  `create_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            //最后收藏时间
            "  `update_dt` INTEGER NOT NULL DEFAULT 0 \n" +
            "   );";

    public static final String TABLE_NAME_VERSION = "t_version";
    /**
     * serviceType is UNIQUE, so the table holds at most one version number per service type. The
     * column name is camel case, unlike the snake_case names elsewhere in this file.
     */
    private static final String TABLE_VERSION = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_VERSION + " (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            //服务类型
            "  `serviceType` VARCHAR(36) NOT NULL UNIQUE,\n" +
            //Version
            "  `version` INTEGER NOT NULL DEFAULT 0 \n" +
            "  );";

    public static final String TABLE_NAME_CONVERSATION = "t_conversation";
    /**
     * The key is the pair (cid, type), so one cid can have one row per type. For example, cid a
     * with type 1 and cid a with type 3 can both be stored, while a second row for a with type 1
     * is rejected. top and dnd default to 0.
     */
    private static final String TABLE_CONVERSATION = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_CONVERSATION + " (\n" +
            //主键
            "  `_id` INTEGER primary key autoincrement ,\n" +
            //会话ID
            "  `cid` VARCHAR(36) NOT NULL, \n" +
            //会话类型
            "  `type` INTEGER NOT NULL DEFAULT 0, \n" +
            //会话是否置顶
            "  `top` INTEGER NOT NULL DEFAULT 0, \n" +
            //会话是否开启免打扰
            "  `dnd` INTEGER NOT NULL DEFAULT 0, \n" +
            //会话背景URL
            "  `bg` VARCHAR(256) NULL, \n" +
            "   unique(cid, type)   " +
            ");";

    public static final String TABLE_NAME_PIN_MESSAGE = "t_pin_message";
    /**
     * uid is a text primary key rather than an integer rowid alias, so each row keeps an implicit
     * rowid beside it. delayed, confirmed and send_sms are NOT NULL with a NULL default, so every
     * insert must supply them or it fails with a NOT NULL constraint error. creator_uid has
     * integer affinity, so numeric-looking text is stored as a number.
     */
    private static final String TABLE_PIN_MESSAGE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_PIN_MESSAGE + " (\n" +
            "  `uid` VARCHAR(36) primary key ,\n" +
            "  `creator_uid` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `title` VARCHAR(256) NULL ,\n" +
            "  `type` TINYINT(2) NULL DEFAULT 0 ,\n" +
            "  `content` TEXT NULL DEFAULT NULL ,\n" +
            "  `create_dt` INTEGER NULL DEFAULT 0,\n" +
            "  `send_dt` INTEGER NULL DEFAULT 0 ,\n" +
            "  `confirm_dt` INTEGER NULL DEFAULT 0,\n" +
            "  `delayed` TINYINT(2) NOT NULL DEFAULT NULL ,\n" +
            "  `confirmed` TINYINT(2) NOT NULL DEFAULT NULL ,\n" +
            "  `delayed_send_dt` INTEGER NULL DEFAULT NULL ,\n" +
            "  `delayed_sending_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `send_sms` TINYINT(2) NOT NULL DEFAULT NULL ,\n" +
            "  `un_read_comment_count` INTEGER NULL DEFAULT NULL ,\n" +
            "  `comment_count` INTEGER NULL DEFAULT NULL ,\n" +
            "  `attachment_count` INTEGER NULL DEFAULT NULL ,\n" +
            "  `un_confirm_count` INTEGER NULL DEFAULT NULL \n" +
            "  );";

    public static final String TABLE_NAME_PIN_INBOX = "t_pin_inbox";
    /**
     * The column list matches t_pin_message one for one. That includes the three NOT NULL columns
     * that need explicit values on insert.
     */
    private static final String TABLE_PIN_INBOX = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_PIN_INBOX + " (\n" +
            "  `uid` VARCHAR(36) primary key ,\n" +
            "  `creator_uid` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `title` VARCHAR(256) NULL,\n" +
            "  `type` TINYINT(2) NULL DEFAULT 0 ,\n" +
            "  `content` TEXT NULL DEFAULT NULL ,\n" +
            "  `create_dt` INTEGER NULL DEFAULT 0,\n" +
            "  `send_dt` INTEGER NULL DEFAULT 0 ,\n" +
            "  `confirm_dt` INTEGER NULL DEFAULT 0,\n" +
            "  `delayed` TINYINT(2) NOT NULL DEFAULT NULL ,\n" +
            "  `confirmed` TINYINT(2) NOT NULL DEFAULT NULL ,\n" +
            "  `delayed_send_dt` INTEGER NULL DEFAULT NULL ,\n" +
            "  `delayed_sending_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `send_sms` TINYINT(2) NOT NULL DEFAULT NULL ,\n" +
            "  `un_read_comment_count` INTEGER NULL DEFAULT NULL ,\n" +
            "  `comment_count` INTEGER NULL DEFAULT NULL ,\n" +
            "  `attachment_count` INTEGER NULL DEFAULT NULL ,\n" +
            "  `un_confirm_count` INTEGER NULL DEFAULT NULL \n" +
            "  );";

    public static final String TABLE_NAME_PIN_OUTBOX = "t_pin_outbox";
    /**
     * Same columns and constraints as t_pin_message and t_pin_inbox. Editing one of the three
     * strings leaves the other two tables as they are.
     */
    private static final String TABLE_PIN_OUTBOX = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_PIN_OUTBOX + " (\n" +
            "  `uid` VARCHAR(36) primary key ,\n" +
            "  `creator_uid` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `title` VARCHAR(256) NULL ,\n" +
            "  `type` TINYINT(2) NULL DEFAULT 0 ,\n" +
            "  `content` TEXT NULL DEFAULT NULL ,\n" +
            "  `create_dt` INTEGER NULL DEFAULT 0,\n" +
            "  `send_dt` INTEGER NULL DEFAULT 0 ,\n" +
            "  `confirm_dt` INTEGER NULL DEFAULT 0,\n" +
            "  `delayed` TINYINT(2) NOT NULL DEFAULT NULL ,\n" +
            "  `confirmed` TINYINT(2) NOT NULL DEFAULT NULL ,\n" +
            "  `delayed_send_dt` INTEGER NULL DEFAULT NULL ,\n" +
            "  `delayed_sending_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `send_sms` TINYINT(2) NOT NULL DEFAULT NULL ,\n" +
            "  `un_read_comment_count` INTEGER NULL DEFAULT NULL ,\n" +
            "  `comment_count` INTEGER NULL DEFAULT NULL ,\n" +
            "  `attachment_count` INTEGER NULL DEFAULT NULL ,\n" +
            "  `un_confirm_count` INTEGER NULL DEFAULT NULL \n" +
            "  );";

    public static final String TABLE_NAME_PIN_RECEIVER = "t_pin_receiver";
    /**
     * No primary key is declared, and unique(user_id, pin_uid) keeps one receipt per user per pin.
     * user_id is nullable, and rows with a NULL user_id are not held to that uniqueness. confirmed
     * must be supplied on insert because it is NOT NULL with a NULL default.
     */
    private static final String TABLE_PIN_RECEIVER = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_PIN_RECEIVER + " (\n" +
            //用户id
            "  `user_id` VARCHAR(36) ,\n" +
            //pin uid
            "  `pin_uid` VARCHAR(36) NOT NULL,\n" +
            //是否确认收到
            "  `confirmed` TINYINT(2) NOT NULL DEFAULT NULL ,\n" +
            //确认时间
            "  `confirm_dt` INTEGER NULL DEFAULT 0 ,\n" +
            "   unique(user_id, pin_uid)   " +
            ");";

    public static final String TABLE_NAME_PIN_COMMENT = "t_pin_comment";
    /**
     * pin_uid and user_id are NOT NULL but not unique, so one pin can have any number of comments.
     * parent_comment_id may stay NULL for a comment with no parent.
     */
    private static final String TABLE_PIN_COMMENT = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_PIN_COMMENT + " (\n" +
            "  `uid` VARCHAR(36) primary key ,\n" +
            "  `user_id` VARCHAR(36) NOT NULL ,\n" +
            "  `pin_uid` VARCHAR(36) NOT NULL ,\n" +
            "  `parent_comment_id` VARCHAR(36) DEFAULT NULL ,\n" +
            "  `content` TEXT NULL DEFAULT NULL ,\n" +
            "  `create_dt` INTEGER NULL DEFAULT 0 \n" +
            "  );";

    public static final String TABLE_NAME_PIN_ATTACHMENT = "t_pin_attachment";
    /**
     * pin_uid is not unique, so one pin can carry several attachments. size has integer affinity,
     * so values up to the 64-bit integer range fit.
     */
    private static final String TABLE_PIN_ATTACHMENT = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_PIN_ATTACHMENT + " (\n" +
            "  `uid` VARCHAR(36) primary key ,\n" +
            "  `pin_uid` VARCHAR(36) NOT NULL ,\n" +
            "  `name` VARCHAR(1000) NULL ,\n" +
            "  `saved_name` VARCHAR(1000) NULL ,\n" +
            "  `mime_type` VARCHAR(256) NULL ,\n" +
            "  `size` BIGINT(20) NULL DEFAULT NULL ,\n" +
            "  `url` VARCHAR(1000) NULL ,\n" +
            "  `create_dt` INTEGER NULL DEFAULT 0 \n" +
            "  );";

    public static final String TABLE_NAME_FRIEND_REQUEST = "t_friend_request";
    /**
     * uid is UNIQUE, so the table keeps one request row per uid. state and read_state start at 0
     * when not given.
     */
    private static final String TABLE_FRIEND_REQUEST = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_FRIEND_REQUEST + "(\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `uid` VARCHAR(36) NOT NULL UNIQUE, \n" +
            //服务器返回的请求消息的ID
            "  `requestId` VARCHAR(36) NULL DEFAULT NULL,\n" +
            //请求消息
            "  `content` VARCHAR(128) NULL DEFAULT NULL,\n" +
            //请求好友后申请状态（未受理，通过，拒绝）
            "  `state` INTEGER NOT NULL DEFAULT 0, \n" +
            //请求是否是已读状态
            "  `read_state` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `create_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `update_dt` INTEGER NOT NULL DEFAULT 0 \n" +
            "   );";

    public static final String TABLE_NAME_FRIENDS = "t_friends";
    /**
     * uid is UNIQUE, so each friend appears once. forder defaults to 0 but is nullable, so sorting
     * by it must cope with NULL as well as ties at 0.
     */
    private static final String TABLE_FRIENDS = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_FRIENDS + "(\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            //员工id
            "   `uid` VARCHAR(36) NOT NULL UNIQUE, \n" +
            //请求时间
            "  `create_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `update_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            //好友排序字段
            "  `forder` INTEGER NULL DEFAULT 0  " +
            "  );";

    public static final String TABLE_NAME_CALL_LOG = "t_call_log";
    /**
     * uid is UNIQUE, giving one row per call id. detail_id has no foreign key, so SQLite does not
     * check it against t_call_log_detail.
     */
    private static final String TABLE_CALL_LOG = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_CALL_LOG + " (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            //call id
            "  `uid` VARCHAR NOT NULL UNIQUE,\n" +
            //电话发起者
            "  `initiator` VARCHAR(36) DEFAULT NULL,\n" +
            //通话参与者用户ID字符串，如果为单聊则只为对方id
            "  `participant_ids` VARCHAR DEFAULT NULL,\n" +
            //通话参与者电话字符串，如果为单聊则只为对方手机号
            "  `participant_numbers` VARCHAR DEFAULT NULL,\n" +
            //通话参与者头像url字符串
            "  `portrait_url` VARCHAR(256) NULL DEFAULT NULL ,\n" +
            //call_log详情
            "  `detail_id` INTEGER \n" +
            "  );";

    public static final String TABLE_NAME_CALL_LOG_DETAIL = "t_call_log_detail";
    /**
     * uid here is not unique, so several detail rows can share one call id. The type, status and
     * timing columns default to 0.
     */
    private static final String TABLE_CALL_LOG_DETAIL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_CALL_LOG_DETAIL + " (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            //通话的call id
            "  `uid` VARCHAR NOT NULL, \n" +
            //通话类型
            "  `call_type`  INTEGER NOT NULL DEFAULT 0 ,\n" +
            //通话结果状态
            "  `call_status`  INTEGER NOT NULL DEFAULT 0 ,\n" +
            //通话开始时间
            "  `start_time` INTEGER NOT NULL DEFAULT 0 ,\n" +
            //通话时长
            "  `duration` INTEGER NOT NULL DEFAULT 0 \n" +
            "  );";

    public static final String TABLE_NAME_SETTING = "t_setting";
    /**
     * setting_type is UNIQUE, giving at most one row per setting. value and extra are unbounded
     * text that may be NULL.
     */
    private static final String TABLE_SETTING = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_SETTING + " (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            // 设置项类型
            "  `setting_type` VARCHAR(36) NOT NULL UNIQUE,\n" +
            // 设置值
            "  `value` VARCHAR DEFAULT NULL,\n" +
            // 附加数据
            "  `extra` VARCHAR DEFAULT NULL \n" +
            "  );";

    public static final String TABLE_NAME_ROBOT = "t_robot";
    /**
     * uid is UNIQUE. user_type defaults to 0, as in t_staff.
     */
    private static final String TABLE_ROBOT = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_ROBOT + " (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            //机器人ID
            "  `uid` VARCHAR(36) NOT NULL UNIQUE,\n" +
            //名称
            "  `name` VARCHAR(16) NULL DEFAULT NULL ,\n" +
            //名字汉字的首字母的拼音组合
            "  `name_pinyin_initial` VARCHAR(160) NULL, \n" +
            //名字汉字的全拼组合
            "  `name_pinyin_full` VARCHAR(256) NULL, \n" +
            //机器人头像地址
            "  `portrait_url` VARCHAR(256) NULL DEFAULT NULL ,\n" +
            //用户类型
            "  `user_type` INTEGER NOT NULL DEFAULT 0 \n" +
            "  );";

    public static final String TABLE_NAME_SEARCH_HISTORY_RECORD = "t_search_record";
    /**
     * SQLite accepts the single-quoted names as identifiers here, so the columns are key_word and
     * create_time. There is no declared primary key, only the implicit rowid. key_word is UNIQUE,
     * so repeating a search with a plain insert fails; a NULL key_word is not held to that
     * uniqueness.
     */
    private static final String TABLE_SEARCH_HISTORY_RECORD = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_SEARCH_HISTORY_RECORD + " (\n" +
            //搜索的关键字
            "  'key_word' VARCHAR(256) UNIQUE,\n" +
            //每次搜索时间
            "  'create_time' INTEGER NOT NULL DEFAULT 0\n" +
            "  );";

    public static final String TABLE_NAME_DEL_USER = "t_deleted_user";
    /**
     * uid is UNIQUE, giving one row per user id. Every other column may be NULL.
     */
    private static final String TABLE_DEL_USER = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_DEL_USER + " (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            //用户ID
            "  `uid` VARCHAR(36) NOT NULL UNIQUE,\n" +
            //名称
            "  `name` VARCHAR(16) NULL DEFAULT NULL ,\n" +
            //头像地址
            "  `portrait_url` VARCHAR(256) NULL DEFAULT NULL, \n" +
            //头像地址 大图
            "  `portrait_big_url` VARCHAR(256) NULL DEFAULT NULL \n" +
            "  );";


    public static final String TABLE_NAME_PUBLIC_SERVICE = "t_public_service";
    /**
     * type defaults to 2 when omitted, whereas the other type columns in this file default to 0.
     * state defaults to 0.
     */
    private static final String TABLE_PUBLIC_SERVICE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_PUBLIC_SERVICE + " (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            //公共号ID
            "  `uid` VARCHAR(36) NOT NULL UNIQUE,\n" +
            //公共号名称
            "  `name` VARCHAR(16) NULL DEFAULT NULL ,\n" +
            //公共号头像
            "  `portrait_url` VARCHAR(256) NULL DEFAULT NULL, \n" +
            //公共号描述
            "  `description` VARCHAR DEFAULT NULL, \n" +
            //业务状态:开启/关闭
            "  `state` INTEGER NOT NULL DEFAULT 0, \n" +
            //字段数据创建时间：数值
            "  `create_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            //字段数据修改时间：数值
            "  `update_dt` INTEGER NOT NULL DEFAULT 0 , \n" +
            //公共号类型
            "  `type` INTEGER NOT NULL DEFAULT 2, \n" +
            //主页地址
            "  `home_page_url` VARCHAR(256) NULL DEFAULT NULL \n" +
            "  );";


    public static final String TABLE_NAME_PUBLIC_SERVICE_MENU = "t_public_service_menu";
    /**
     * uid is UNIQUE, giving one menu row per public-service id. menu_enable and input_enable
     * default to 1, whereas the other flag columns in this file default to 0.
     */
    private static final String TABLE_PUBLIC_SERVICE_MENU = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_PUBLIC_SERVICE_MENU + " (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            //公共号ID
            "  `uid` VARCHAR(36) NOT NULL UNIQUE,\n" +
            //Menu 原始json数据
            "  `menu` VARCHAR DEFAULT NULL, \n" +
            //菜单开关：开启/关闭
            "  `menu_enable` TINYINT(2) NOT NULL DEFAULT 1, \n" +
            //输入框开关
            "  `input_enable` TINYINT(2) NOT NULL DEFAULT 1, \n" +
            //字段数据修改时间：数值
            "  `update_dt` INTEGER NOT NULL DEFAULT 0 \n" +
            "  );";

    /**
     * Prepares a keyword for a LIKE pattern inside a single-quoted SQL literal. Single quotes and
     * '/' are doubled, and '[', ']', '%' and '_' get a '/' in front, so the query must use
     * ESCAPE '/' for the prefixes to mean anything. For example, 50%_a'b becomes 50/%/_a''b. A
     * null keyWord throws NullPointerException.
     */
    public static String sqliteEscape(String keyWord) {
        // Doubling quotes keeps the value inside the surrounding single-quoted literal. This step
        // adds no '/', so running it before the slash step changes nothing.
        keyWord = keyWord.replace("'", "''");
        // This step must come before the bracket, percent and underscore steps. Run after them, it
        // would also double the '/' they insert: % would become /% and then //%, which reads as an
        // escaped slash followed by a live wildcard.
        keyWord = keyWord.replace("/", "//");
        // '[' and ']' are not LIKE wildcards, but with the prefix they are read as literal
        // characters after the escape.
        keyWord = keyWord.replace("[", "/[");
        keyWord = keyWord.replace("]", "/]");
        // With ESCAPE '/', '/%' matches only a literal percent sign instead of any run of
        // characters. String.replace handles every occurrence, not just the first.
        keyWord = keyWord.replace("%", "/%");
        // Likewise '/_' matches only a literal underscore, so the keyword a_b no longer also
        // matches axb.
        keyWord = keyWord.replace("_", "/_");
        return keyWord;
    }
}
