/*
 * Keeps a local SQLite copy of the organization tree (companies, departments and the placements of
 * staff within them) in step with the server, and answers queries over it. Sync starts from
 * onPrepareSyncData or from an incoming update-status message. diffDepartment and diffOrganization
 * request the changes since the version stored through VersionHelper, write them to t_depart and
 * t_organization_member, and only then store the server timestamp as the new version. Each
 * placement row keeps an encoded path "type;;id;;;type;;id" from the top down; subtree queries
 * match it as a LIKE prefix, and decodePathInfo turns it back into named nodes by looking up
 * companies, departments and staff. Most public methods that take a callback post their database
 * work to the dispatcher's work handler, while methods that return values run on the calling
 * thread.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.db.DbHelper;
import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.UpdateStatusMessage;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.CompanyType;
import cn.rongcloud.rce.lib.model.DepartmentInfo;
import cn.rongcloud.rce.lib.model.DepartmentMemberDetailInfo;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationStaffMemberPath;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.SearchOrganizationInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.model.internal.InternalDepartmentList;
import cn.rongcloud.rce.lib.model.internal.InternalDepartmentMemberListInfo;
import cn.rongcloud.rce.lib.model.internal.InternalDiffOrganizationList;
import cn.rongcloud.rce.lib.model.internal.InternalOrganizationNodeInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.IAM;
import cn.rongcloud.rce.lib.utils.SearchUtils;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class OrganizationTask extends ITask {
    private static final String TAG = "OrganizationTask";

    /**
     * Endpoint paths for the HTTP helper. The %s slots are filled with String.format: an id for
     * the info, branches and member-detail paths, and the last stored version number for the two
     * diff paths.
     */
    private static final String DEPARTMENTS_TREE = "/departments/tree";
    private static final String DEPARTMENTS_INFO = "/departments/%s";
    private static final String DEPARTMENTS_MEMBERS = "/departments/%s/branches";
    private static final String DEPARTMENTS_ROOT_MEMBERS = "/departments/root";
    private static final String DEPARTMENTS_MEMBER_DETAIL_INFO = "/departments/%s/members/%s";
    private static final String DEPARTMENTS_DIFF = "/departments/diff/%s";
    private static final String ORGANIZATION_DIFF = "/organization/diff/%s";

    // path分割符,path的存储方式为:type;;id;;;type;;id
    public static final String ORGANIZATION_INFO_SPLIT = ";;";
    /**
     * Because this separator begins with ORGANIZATION_INFO_SPLIT, decodePathInfo must split on it
     * first and only then split each piece on ORGANIZATION_INFO_SPLIT. For example "2;;c1;;;T;;d1"
     * splits first into "2;;c1" and "T;;d1", and each piece then splits into a type and an id.
     */
    public static final String ORGANIZATION_PATH_SPLIT = ";;;";

    /**
     * These hold the delayed department and membership diffs scheduled by the message router. A
     * later update message can then remove the pending one from the work handler before posting a
     * new one, so the router leaves at most one of each waiting.
     */
    private Runnable departmentRunnable;
    private Runnable memberRunnable;

    /**
     * Private so that the only instance is the one SingleTonHolder creates.
     */
    private OrganizationTask() {

    }

    /**
     * Index of the top company in a decoded path list. decodePathInfo removes the entry at this
     * index when it meets an independent company and the caller did not ask for the root path.
     */
    private final int ROOT_COMPANY_INDEX = 0;
    private final int INDEPENDENT_COMPANY_INDEX = 1;
    /**
     * Raw type number that decodePathInfo reads as a company node and resolves through
     * CompanyTask. Department nodes are matched against OrganizationType.DEPARTMENT.getValue()
     * instead.
     */
    private final int ORGANIZATION_COMPANY_TYPE = 2;

    /**
     * Registers a router with IMTask so that update-status messages drive background resyncs. Only
     * the command Depart_Member_Updated schedules work. Each of the two local versions is compared
     * with the message's sent time, and if it is older, a diff for that side is posted on the work
     * handler after a random delay.
     */
    @Override
    public void onInit(Context appContext, TaskDispatcher taskDispatcher) {
        super.onInit(appContext, taskDispatcher);

        IMTask.getInstance().addMessageRouter(new IMTask.MessageRouter() {

            @Override
            public boolean onReceived(final Message message, int left) {
                // Becomes true for any UpdateStatusMessage, whatever its command type, and stays
                // false for every other kind of message content.
                boolean handled = false;

                MessageContent messageContent = message.getContent();
                if (messageContent instanceof UpdateStatusMessage) {
                    final UpdateStatusMessage updateStatusMessage = (UpdateStatusMessage) messageContent;
                    UpdateStatusMessage.CommandType commandType = updateStatusMessage.getCommandType();

                    if (commandType == UpdateStatusMessage.CommandType.Depart_Member_Updated) {
                        // nextInt(300) yields 0 to 299. Multiplied by 1000 when posting, this
                        // gives a delay of 0 to 299000 milliseconds, and the same delay is used
                        // for both diffs of one message.
                        int randomDelay = new Random().nextInt(300);
                        // org sync
                        final long departmentVersion = VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.DEPARTMENT);
                        // Schedules only when the stored version is older than the message time.
                        // For example, a stored version of 1000 with a sent time of 1500 schedules
                        // a diff, while 1500 against 1500 does not.
                        if (departmentVersion < message.getSentTime()) {
                            // Cancels a diff still waiting from an earlier message, so a burst of
                            // messages leaves only the last one pending. The new runnable asks the
                            // server for changes from the version read just above.
                            if (departmentRunnable != null ) {
                                taskDispatcher.getWorkHandler().removeCallbacks(departmentRunnable);
                            }
                            departmentRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // The success body is empty because diffDepartment itself
                                    // writes the rows and advances the stored version before
                                    // calling back; only failures are logged here.
                                    diffDepartment(departmentVersion, new Callback<List<DepartmentInfo>>() {
                                        @Override
                                        public void onSuccess(List<DepartmentInfo> departmentInfoList) {

                                        }

                                        @Override
                                        public void onFail(RceErrorCode errorCode) {
                                            RceLog.e(TAG, "diffDepartment failed errorCode : " + errorCode.getValue());
                                        }
                                    });
                                }
                            };

                            taskDispatcher.getWorkHandler().postDelayed(departmentRunnable, randomDelay * 1000);
                        }

                        // staff_org sync
                        final long departmentMemberVersion = VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.DEPARTMENT_MEMBER);
                        // Same scheduling for the membership side, keyed on the DEPARTMENT_MEMBER
                        // version and the memberRunnable slot. The two sides are therefore
                        // cancelled and rescheduled independently of each other.
                        if (departmentMemberVersion < message.getSentTime()) {
                            if (memberRunnable != null) {
                                taskDispatcher.getWorkHandler().removeCallbacks(memberRunnable);
                            }
                            memberRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // diffOrganization saves the membership rows and its new
                                    // version before this callback runs, so nothing is left to do
                                    // on success.
                                    diffOrganization(departmentMemberVersion, new Callback<List<InternalOrganizationNodeInfo>>() {
                                        @Override
                                        public void onSuccess(List<InternalOrganizationNodeInfo> organizationMemberInfoList) {
                                        }

                                        @Override
                                        public void onFail(RceErrorCode errorCode) {
                                            RceLog.e(TAG, "diffOrganization failed errorCode : " + errorCode.getValue());
                                        }
                                    });
                                }
                            };

                            taskDispatcher.getWorkHandler().postDelayed(memberRunnable, randomDelay * 1000);
                        }
                    }

                    handled = true;
                }

                return handled;
            }

        });
    }

    /**
     * Visitors sync nothing from this task. Other users expect two results, matching the two
     * handleSyncResult calls that onPrepareSyncData makes, one per diff.
     */
    @Override
    public int onSyncDataCount(UserType userType) {
        if (UserType.VISITOR.equals(userType)) {
            return 0;
        }
        return 2;
    }

    /**
     * Starts both diffs at once without waiting for either. Each reports to the dispatcher
     * separately, with SUCCESS or with the failing error code, so the dispatcher receives two
     * results per sync.
     */
    @Override
    public void onPrepareSyncData(UserType curUserType, final SyncDataResultCallback callback) {
        // Both versions are read before any request. The values passed to handleSyncResult are
        // therefore the starting versions, not the new server timestamps that the diffs store.
        final long departVersion = VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.DEPARTMENT);
        final long departMemberVersion = VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.DEPARTMENT_MEMBER);

        diffDepartment(departVersion, new Callback<List<DepartmentInfo>>() {
            @Override
            public void onSuccess(List<DepartmentInfo> departmentInfoList) {
                RceLog.d(TAG, "diffDepartment, size = " + departmentInfoList.size());

                taskDispatcher.handleSyncResult(callback, OrganizationTask.this, departVersion, RceErrorCode.SUCCESS);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                taskDispatcher.handleSyncResult(callback, OrganizationTask.this, departVersion, errorCode);
            }
        });

        diffOrganization(departMemberVersion, new Callback<List<InternalOrganizationNodeInfo>>() {
            @Override
            public void onSuccess(List<InternalOrganizationNodeInfo> organizationMemberInfoList) {
                taskDispatcher.handleSyncResult(callback, OrganizationTask.this, departMemberVersion, RceErrorCode.SUCCESS);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                taskDispatcher.handleSyncResult(callback, OrganizationTask.this, departMemberVersion, errorCode);
            }
        });
    }

    @Override
    public void onLogout() {
        super.onLogout();
    }

    /**
     * The holder class is initialized on the first call, so the single instance is created lazily
     * and only once, through the JVM's class initialization.
     */
    public static OrganizationTask getInstance() {
        return SingleTonHolder.sIns;
    }

    private static class SingleTonHolder {
        private static OrganizationTask sIns = new OrganizationTask();
    }

    /**
     * Chooses the server endpoint in getDepartmentMembersFromServer: ALL uses the root path and
     * ignores the id, and DIRECT formats the id into the branches path.
     */
    private enum MemberConstraint {
        ALL,
        DIRECT,
    }

    /**
     * Loads every direct child of the node from the local database on the work handler. It passes
     * filter 1, offset 0 and Integer.MAX_VALUE as the limit, so there is no paging. It also passes
     * withDependent false, so independent companies are left out. With a null callback the query
     * still runs, but nothing is delivered.
     */
    public void getDirectOrganizationMembers(final String id, final SimpleResultCallback<List<OrganizationMemberInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<OrganizationMemberInfo> memberInfoList = getDirectOrganizationMembersFromDb(id,
                        1,
                        0, Integer.MAX_VALUE, false);
                if (callback != null) {
                    callback.onSuccess(memberInfoList);
                }

            }
        });
    }

    /**
     * Loads all descendants of the node, filtered by type, on the work handler. The callback
     * receives null rather than an empty list when the node itself has no row in
     * t_organization_member.
     */
    public void getAllOrganizationMembers(final String id, final List<OrganizationType> organizationTypes, final boolean withDependent, final SimpleResultCallback<List<OrganizationMemberInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<OrganizationMemberInfo> memberInfoList = getAllOrganizationMembersFromDb(id, organizationTypes, withDependent);
                if (callback != null) {
                    callback.onSuccess(memberInfoList);
                }

            }
        });
    }

    /**
     * Counts staff-type membership rows whose path starts with organizationPath and whose member
     * id is in staffIds, on the calling thread. Rows are counted, not people. For example, if u1
     * has two placements under the prefix and u2 has one, the result is 3.
     */
    public int countStaffInOrganizationByPath(String organizationPath, Collection<String> staffIds) {
        String sql = "SELECT count(*) as count from t_organization_member \n" +
                "WHERE type = " + OrganizationType.STAFF.getValue() + " and path LIKE ? and member_id in (" + placeholders(staffIds.size()) + ")";
        List<String> args = new ArrayList<>();
        // The path goes first because its ? comes before the IN list in the SQL; the staff ids
        // then fill the remaining placeholders in order.
        args.add(organizationPath + "%");
        args.addAll(staffIds);
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        int count = 0;
        // count(*) returns exactly one row, so only the first row is read; if the cursor is empty,
        // 0 is returned.
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Runs the private lookup on the work handler. When callback is null, nothing is posted at
     * all.
     */
    public void getStaffPaths(final String staffId, final SimpleResultCallback<List<OrganizationStaffMemberPath>> callback) {
        if (callback != null) {
            taskDispatcher.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    List<OrganizationStaffMemberPath> paths = getStaffPaths(staffId);
                    callback.onSuccess(paths);
                }
            });
        }
    }

    /**
     * Returns the stored member count of a department or company node, or 0 when the id has no
     * membership row or its type value is anything else. The CASE joins attach t_depart only to
     * department rows and t_company only to company rows, so the other side's column is NULL. When
     * an id has several placements, only the first matching row is read.
     */
    public int getDepartOrCompanyTotalCount(String orgId) {
        int count = 0;
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        String key = orgId;
        String sql = "SELECT t_organization_member.type, t_depart.member_count as dmember_count, t_company.member_count as cmember_count FROM \n" +
                "t_organization_member left join t_depart on CASE \n" +
                "                    WHEN t_organization_member.type = " + OrganizationType.DEPARTMENT.getValue()  +
                " THEN t_depart.uid = t_organization_member.member_id\n" +
                "          END  left join t_company on CASE \n" +
                "                    WHEN t_organization_member.type = " + OrganizationType.NORMAL_COMPANY.getValue() + " THEN t_company.uid = t_organization_member.member_id \n" +
                "          END   WHERE t_organization_member.member_id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{key});
        if (cursor.moveToNext()) {
            int memberType =  cursor.getInt(cursor.getColumnIndex("type"));
            if (memberType == OrganizationType.DEPARTMENT.getValue()) {
                count = cursor.getInt(cursor.getColumnIndex("dmember_count"));
            } else if (memberType == OrganizationType.NORMAL_COMPANY.getValue()) {
                count = cursor.getInt(cursor.getColumnIndex("cmember_count"));
            }
        }
        cursor.close();
        return count;
    }

    /**
     * Posts the prefix lookup to the work handler. A null or empty toLoadStaffIds means no id
     * restriction, and a null callback means nothing is posted.
     */
    public void getStaffPathsInOrganization(final String organizationId, final List<String> toLoadStaffIds, final SimpleResultCallback<List<OrganizationStaffMemberPath>> callback) {
        if (callback != null) {
            taskDispatcher.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    List<OrganizationStaffMemberPath> paths = getStaffPathsInOrganization(organizationId, toLoadStaffIds);
                    callback.onSuccess(paths);
                }
            });
        }
    }

    /**
     * Returns one entry per membership row of this staff id, so a member placed in several
     * departments yields several paths. The staff table is joined only for the executive flag,
     * which is true when executive_level is exactly 1.
     */
    private List<OrganizationStaffMemberPath> getStaffPaths(final String staffId) {
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        String sql = "select t_organization_member.member_id, t_organization_member.path, t_staff.executive_level from t_organization_member left join t_staff on t_staff.uid = t_organization_member.member_id where type = " + OrganizationType.STAFF.getValue() +  " and member_id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{staffId});
        List<OrganizationStaffMemberPath> paths = new ArrayList<OrganizationStaffMemberPath>();
        while (cursor.moveToNext()) {
            OrganizationStaffMemberPath path = new OrganizationStaffMemberPath();
            path.setId(cursor.getString(0));
            path.setDepartPath(cursor.getString(1));
            path.setExecutive(cursor.getInt(2) == 1);
            paths.add(path);

        }
        cursor.close();
        return paths;
    }


    /**
     * Delivers every stored path string of the id from the work handler; nothing is posted without
     * a callback.
     */
    public void getrganizationPath(final String organizationId, final SimpleResultCallback<List<String>> callback) {
        if (callback != null) {
            taskDispatcher.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {

                    List<String> paths = getOrganizationPath(organizationId);

                    callback.onSuccess(paths);
                }
            });
        }
    }
    /**
     * Returns the raw encoded path strings, without decoding, one per membership row with that
     * member id, whatever the row's type. An unknown id yields an empty list. Runs on the calling
     * thread.
     */
    public List<String> getOrganizationPath(final String memberId) {
        ArrayList<String> paths = new ArrayList<>();
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        String sql = "select path from t_organization_member where member_id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{memberId});
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            paths.add(path);
        }
        cursor.close();
        return paths;
    }

    /**
     * Finds staff under an organization node and returns every path those staff have, not only the
     * paths inside the node. The subquery selects member ids with any path under the node's
     * prefix, and the outer query then returns all staff rows of those ids. The prefix is the
     * node's own stored path extended by its type and id.
     */
    private List<OrganizationStaffMemberPath> getStaffPathsInOrganization(final String organizationId, List<String> toLoadStaffIds) {
        String departPath = "";
        boolean isRoot = false; // 是否为根节点,根节点需要去除独立公司的path
        int type = OrganizationType.DEPARTMENT.getValue();
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        String getPathSql = "SELECT type, path FROM t_organization_member WHERE member_id = ?";
        Cursor pathCursor = db.rawQuery(getPathSql, new String[]{organizationId});
        // Only the first row is used. If the id has no row, type stays at the department value and
        // the path stays empty, so an unknown id is handled like a root node.
        if (pathCursor.moveToNext()) {
            type = pathCursor.getInt(pathCursor.getColumnIndex("type"));
            departPath = pathCursor.getString(pathCursor.getColumnIndex("path"));
        }
        pathCursor.close();

        // A top-level node stores an empty path, so its prefix is built from itself alone. For
        // example, company c1 of type 2 gives "2;;c1", while department d1 stored with path
        // "2;;c1" gives "2;;c1;;;T;;d1", where T is its type number.
        if (TextUtils.isEmpty(departPath)) {
            isRoot = true;
            departPath = type + ORGANIZATION_INFO_SPLIT + organizationId;
        } else {
            departPath = departPath + ORGANIZATION_PATH_SPLIT + type + ORGANIZATION_INFO_SPLIT + organizationId;
        }

        // For the root only, the ids of companies stored with type 1 in t_company are collected.
        // Each one adds a NOT LIKE clause, so placements whose path mentions that id anywhere are
        // left out of the subquery.
        ArrayList<String> independedIds = new ArrayList<>();
        if (isRoot) {
            String sql = "select uid from t_company where type = 1 ";
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String uid = cursor.getString(0);
                independedIds.add(uid);
            }
            cursor.close();
        }

        List<String> args = new ArrayList<>();
        args.add(departPath + "%");
        String sql = "select t_organization_member.member_id, t_organization_member.path, t_staff.executive_level from t_organization_member left join t_staff on t_staff.uid = t_organization_member.member_id where type = " + OrganizationType.STAFF.getValue() + " and member_id in ( select member_id from t_organization_member where path like ? ";
        StringBuilder sb = new StringBuilder(sql);
        // Each excluded uid adds one ? after the path prefix, so args stays in the same order as
        // the placeholders. Both branches close the subquery's parenthesis.
        if (isRoot && !independedIds.isEmpty()) {
            for (String uid : independedIds) {
                sb.append("and path not like ? ");
                args.add("%" + uid + "%");
            }
            sb.append(")");
        } else {
            sb.append(" )");
        }

        // The optional id restriction applies to the outer query. Its ? values come last, after
        // the prefix and any excluded company ids.
        if (toLoadStaffIds != null && toLoadStaffIds.size() > 0) {
            sb.append(" and member_id in ( " + placeholders(toLoadStaffIds.size()) + " ) ");
            args.addAll(toLoadStaffIds);
        }

        sql = sb.toString();
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        List<OrganizationStaffMemberPath> paths = new ArrayList<OrganizationStaffMemberPath>();
        while (cursor.moveToNext()) {
            OrganizationStaffMemberPath path = new OrganizationStaffMemberPath();
            path.setId(cursor.getString(0));
            path.setDepartPath(cursor.getString(1));
            path.setExecutive(cursor.getInt(2) == 1);
            paths.add(path);
        }
        cursor.close();
        return paths;
    }

    /**
     * Posts the single-node lookup with filter 1, so for a non-executive viewer the executive
     * count is attached rather than subtracted. Nothing runs without a callback.
     */
    public void getOrganizationInfo(final String id, final SimpleResultCallback<OrganizationMemberInfo> callback) {
        if (callback != null) {
            taskDispatcher.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    OrganizationMemberInfo organizationMemberInfo = getOrganizationInfo(id, 1);
                    callback.onSuccess(organizationMemberInfo);
                }
            });
        }
    }

    /**
     * Same lookup on the calling thread with filter 1; returns null when the id has no membership
     * row.
     */
    public OrganizationMemberInfo getOrganizationInfo(final String id) {
        return getOrganizationInfo(id, 1);
    }

    /**
     * Reads the first membership row of id and fills an info object from t_depart or t_company,
     * depending on the stored type. That type number indexes OrganizationType.values(), so it must
     * be a valid ordinal. For non-department rows t_depart is joined by parent_id, but only the
     * department and company branches read its columns. For viewers who are not executives, filter
     * bit 2 subtracts the executive count from memberCount; otherwise bit 1 stores it as
     * executiveCount.
     */
    private OrganizationMemberInfo getOrganizationInfo(final String id, final int filterType) {
        OrganizationMemberInfo resultInfo = null;
        String sql = "SELECT t_organization_member.type, member_id, path, t_depart.parent_id as d_parent_id, t_company.parent_id as c_parent_id, t_depart.portrait_url as dportrait_url," +
                "t_company.portrait_url as cportrait_url, " +
                "t_depart.member_count as dmember_count, " +
                "t_company.member_count as cmember_count," +
                "t_depart.name as dname, t_company.name as cname, t_company.type as ctype, t_organization_member.create_dt, t_organization_member.update_dt from t_organization_member " +
                "left join t_depart on CASE \n" +
                "                    WHEN t_organization_member.type = " + OrganizationType.DEPARTMENT.getValue()  +
                " THEN t_depart.uid = t_organization_member.member_id \n" +
                "                    ELSE t_depart.uid = t_organization_member.parent_id \n" +
                "          END " +
                " left join t_company on CASE \n" +
                "                    WHEN t_organization_member.type = " + OrganizationType.NORMAL_COMPANY.getValue() + " THEN t_company.uid = t_organization_member.member_id \n" +
                "          END " +
                " where t_organization_member.member_id = ? ";

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{id});
        if (cursor.moveToNext()) {
            resultInfo = new OrganizationMemberInfo();
            resultInfo.setId(cursor.getString(cursor.getColumnIndex("member_id")));
            resultInfo.setCreateDate(cursor.getLong(cursor.getColumnIndex("create_dt")));
            resultInfo.setUpdateDate(cursor.getLong(cursor.getColumnIndex("update_dt")));
            int memberType = cursor.getInt(cursor.getColumnIndex("type"));
            resultInfo.setType(OrganizationType.values()[memberType]);

            if (memberType == OrganizationType.DEPARTMENT.getValue()) {
                resultInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("dmember_count")));
                resultInfo.setParentId(cursor.getString(cursor.getColumnIndex("d_parent_id")));
                resultInfo.setName(cursor.getString(cursor.getColumnIndex("dname")));
                resultInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("dportrait_url")));
                // Department paths drop the root company once an independent company appears in
                // them, while the company branch below decodes its path with the root kept.
                resultInfo.setPath(decodePathInfo(cursor.getString(cursor.getColumnIndex("path")), false));
            } else if (memberType == OrganizationType.NORMAL_COMPANY.getValue()) {
                CompanyType companyType = CompanyType.getCompanyType(cursor.getInt(cursor.getColumnIndex("ctype")));
                resultInfo.setCompanyType(companyType);

                // Relabelled before the executive check further down. That check accepts only
                // DEPARTMENT and NORMAL_COMPANY, so an independent company never gets its count
                // adjusted.
                if (companyType == CompanyType.INDEPENDENT) {
                    resultInfo.setType(OrganizationType.INDEPENDENT_COMPANY);
                }
                resultInfo.setCompanyType(CompanyType.getCompanyType(cursor.getInt(cursor.getColumnIndex("ctype"))));
                resultInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("cmember_count")));
                resultInfo.setParentId(cursor.getString(cursor.getColumnIndex("c_parent_id")));
                resultInfo.setName(cursor.getString(cursor.getColumnIndex("cname")));
                resultInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("cportrait_url")));
                resultInfo.setPath(decodePathInfo(cursor.getString(cursor.getColumnIndex("path")), true));
            }
        }

        // Example: a department has memberCount 20 and 3 executives who are not friends of the
        // viewer. Filter 2 gives memberCount 17, filter 1 keeps 20 and sets executiveCount 3, and
        // filter 3 takes the subtracting branch only.
        if (!CacheTask.getInstance().getMyStaffInfo().isExecutive()) {
            if (resultInfo != null) {
                if ((resultInfo.getType().equals(OrganizationType.DEPARTMENT) || resultInfo.getType().equals(OrganizationType.NORMAL_COMPANY)) && resultInfo.getMemberCount() > 0) {

                    int executiveCnt = getExecutiveCnt(resultInfo.getId());
                    {

                        if ((filterType & 2) != 0) {
                            resultInfo.setMemberCount(resultInfo.getMemberCount() - executiveCnt);
                        } else if ((filterType & 1) != 0) {
                            resultInfo.setExecutiveCount(executiveCnt);
                        }
                    }

                }
            }
        }
        cursor.close();

        return resultInfo;
    }

    /**
     * Returns every descendant of orgId, but not the node itself: a descendant's path starts with
     * the node's path plus its own type and id, while the node's own row stores only its parent's
     * path. Returns null, not an empty list, when orgId has no membership row. When no types are
     * given, all four kinds are included.
     */
    private List<OrganizationMemberInfo> getAllOrganizationMembersFromDb(final String orgId, final List<OrganizationType> types, boolean withDependent) {
        List<OrganizationMemberInfo> memberInfoList = null;

        String queryPath =  "";
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        String getPathSql = "SELECT path, type FROM t_organization_member WHERE member_id = ?";
        Cursor pathCursor = db.rawQuery(getPathSql, new String[]{orgId});
        if (pathCursor.moveToNext()) {
            String orgPath = pathCursor.getString(pathCursor.getColumnIndex("path"));
            int curNodeType = pathCursor.getInt(pathCursor.getColumnIndex("type"));

            StringBuilder builder = new StringBuilder();
            // A top-level node has an empty stored path, so no separator is added before its own
            // entry. For example, type 2 with id c1 gives the prefix "2;;c1".
            if (!TextUtils.isEmpty(orgPath)) {
                builder.append(orgPath).append(ORGANIZATION_PATH_SPLIT);
            }
            builder.append(curNodeType).append(ORGANIZATION_INFO_SPLIT).append(orgId);
            queryPath = builder.toString();
        }
        pathCursor.close();

        if (TextUtils.isEmpty(queryPath)) {
            RceLog.e(TAG, "Can't find the organization node.");
            return memberInfoList;
        }

        // DISTINCT removes only rows that match in every selected column, so a member placed at
        // two different paths under the node still appears twice. Name, executive flag and
        // portrait come from t_staff, so rows without a matching staff uid get null there. No type
        // is set on the entries; parentType holds the stored parent type.
        String sql = "SELECT DISTINCT member_id, parent_id, parent_type, path, t_staff.name as name, t_staff.executive_level as executive,  t_staff.portrait_url as portrait \n" +
                    "FROM t_organization_member LEFT JOIN t_staff ON t_staff.uid = t_organization_member.member_id\n";

        String condition = " WHERE type IN (";
        if (types == null || types.size() == 0) {
            condition += Integer.toString(OrganizationType.DEPARTMENT.getValue()) + "," +
                    Integer.toString(OrganizationType.STAFF.getValue()) + "," +
                    Integer.toString(OrganizationType.NORMAL_COMPANY.getValue()) + "," +
                    Integer.toString(OrganizationType.INDEPENDENT_COMPANY.getValue()) + ") ";
        } else {
            String orgTypes = "";
            // Joins the type values with commas and closes the parenthesis after the last one. For
            // example, two types with values x and y append "x,y)" to " WHERE type IN (".
            for (int i = 0; i < types.size(); i++) {
                orgTypes = orgTypes + Integer.toString(types.get(i).getValue());

                if (i < types.size() - 1) {
                    orgTypes = orgTypes +  ",";
                } else if (i == types.size() - 1) {
                    orgTypes = orgTypes +  ")";
                }
            }
            condition += orgTypes;
        }

        sql += condition + " and path like ?";
        // The bound prefix followed by % turns the LIKE into a starts-with match on the encoded
        // path.
        Cursor cursor = db.rawQuery(sql, new String[]{queryPath + "%"});
        memberInfoList = new ArrayList<>();
        OrganizationMemberInfo organizationMemberInfo;
        while (cursor.moveToNext()) {
            organizationMemberInfo = new OrganizationMemberInfo();
            organizationMemberInfo.setId(cursor.getString(cursor.getColumnIndex("member_id")));
            organizationMemberInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            organizationMemberInfo.setParentId(cursor.getString(cursor.getColumnIndex("parent_id")));
            organizationMemberInfo.setParentType(cursor.getInt(cursor.getColumnIndex("parent_type")));
            organizationMemberInfo.setPath(decodePathInfo(cursor.getString(cursor.getColumnIndex("path")), false));
            organizationMemberInfo.setExecutive(cursor.getInt(cursor.getColumnIndex("executive")) == 1);
            organizationMemberInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait")));
            memberInfoList.add(organizationMemberInfo);
        }

        cursor.close();
        return memberInfoList;
    }

    /**
     * Counts staff with executive_level 1 in the department or any department below it, leaving
     * out staff whose ids are in the current user's friend list from FriendTask. The subtree comes
     * from the depart_path prefix: for d1 with path "r;;;d1;;;", the LIKE also matches
     * "r;;;d1;;;d2;;;". An id with no t_depart row makes the inner select NULL, so nothing matches
     * and the result is 0.
     */
    protected int getExecutiveCnt(String departmentId) {
        List<String> friendIdList = FriendTask.getInstance().getFriendIdList();
        String sql = "SELECT t_staff.uid\n" +
                "FROM t_staff\n" +
                "LEFT JOIN t_depart ON t_staff.depart_id = t_depart.uid\n" +
                "WHERE depart_id IN\n" +
                "    (SELECT UID\n" +
                "     FROM t_depart\n" +
                "     WHERE depart_path LIKE\n" +
                "         (SELECT depart_path\n" +
                "          FROM t_depart\n" +
                "          WHERE UID = ? ) || '%')\n" +
                "and executive_level = 1 ";

        List<String> args = new ArrayList<>();
        args.add(departmentId);
        // Friend ids follow the department id in args, matching the order of the placeholders in
        // the SQL.
        if (friendIdList != null && friendIdList.size() > 0) {

            String and = " AND t_staff.uid not IN (";
            and += placeholders(friendIdList.size());
            and += " )";
            sql += and;
            args.addAll(friendIdList);
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        // The count is the number of returned rows; the row contents are never read.
        int executiveCnt = cursor.getCount();

        cursor.close();

        return executiveCnt;
    }

    /**
     * Returns one page of the direct children of id, ordered by dorder, with limit and offset
     * bound as strings. Paging happens in SQL before the filters below, so a page can hold fewer
     * than limit entries once staff or independent companies are skipped. An empty id returns an
     * empty list without running a query.
     */
    private List<OrganizationMemberInfo> getDirectOrganizationMembersFromDb(String id, int filterType, int offset, int limit, boolean withDependent) {
        List<OrganizationMemberInfo> organizationMemberInfos = new ArrayList<>();
        if (TextUtils.isEmpty(id)) {
            return organizationMemberInfos;
        }
        // For staff rows the CASE join matches t_depart on the row's parent_id. So dname is the
        // placing department's name, and d_parent_id is that department's own parent.
        String sql  = "SELECT t_organization_member.type, member_id, path, t_depart.parent_id as d_parent_id, t_company.parent_id as c_parent_id, t_depart.portrait_url as dportrait_url," +
                "t_staff.portrait_url as sportrait_url, " +
                "t_company.portrait_url as cportrait_url, " +
                "t_depart.member_count as dmember_count, " +
                "t_company.member_count as cmember_count," +
                "t_depart.name as dname, t_staff.name as sname, t_company.name as cname, t_company.type as ctype, t_staff.alias as salias, t_staff.executive_level as executive_level, t_organization_member.create_dt, t_organization_member.update_dt from t_organization_member " +
                "left join t_depart on CASE \n" +
                "                    WHEN t_organization_member.type = " + OrganizationType.DEPARTMENT.getValue()  +
                " THEN t_depart.uid = t_organization_member.member_id \n" +
                "                    ELSE t_depart.uid = t_organization_member.parent_id \n" +
                "          END " +
                " left join t_staff on t_staff.uid = t_organization_member.member_id " +
                "left join t_company on CASE \n" +
                "                    WHEN t_organization_member.type = " + OrganizationType.NORMAL_COMPANY.getValue() + " THEN t_company.uid = t_organization_member.member_id \n" +
                "          END " +
                " where t_organization_member.parent_id = ? order by t_organization_member.dorder limit ? offset ? ";

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{id, "" + limit, "" + offset});
        // Inside this do-while, continue jumps to the moveToNext test, so a skipped row still
        // advances the cursor and is simply not added.
        if (cursor.moveToFirst()) {
            do {
                OrganizationMemberInfo organizationMemberInfo = new OrganizationMemberInfo();
                organizationMemberInfo.setId(cursor.getString(cursor.getColumnIndex("member_id")));
                organizationMemberInfo.setCreateDate(cursor.getLong(cursor.getColumnIndex("create_dt")));
                organizationMemberInfo.setUpdateDate(cursor.getLong(cursor.getColumnIndex("update_dt")));
                int memberType = cursor.getInt(cursor.getColumnIndex("type"));
                organizationMemberInfo.setType(OrganizationType.values()[memberType]);

                if (memberType == OrganizationType.STAFF.getValue()) {
                    organizationMemberInfo.setDepartmentName(cursor.getString(cursor.getColumnIndex("dname")));
                    organizationMemberInfo.setParentId(cursor.getString(cursor.getColumnIndex("d_parent_id")));

                    organizationMemberInfo.setName(cursor.getString(cursor.getColumnIndex("sname")));
                    organizationMemberInfo.setAlias(cursor.getString(cursor.getColumnIndex("salias")));
                    organizationMemberInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("sportrait_url")));
                    organizationMemberInfo.setExecutive(cursor.getInt(cursor.getColumnIndex("executive_level")) == 1);

                    // With filter bit 2 set, staff are dropped when IAM.granted returns false for
                    // their id and executive flag. The only caller in this class passes filter 1,
                    // which keeps every staff row.
                    if ((filterType & 2) != 0 && !IAM.granted(organizationMemberInfo.getId(), organizationMemberInfo.isExecutive())) {
                        continue;
                    }
                } else if (memberType == OrganizationType.DEPARTMENT.getValue()) {
                    organizationMemberInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("dmember_count")));
                    organizationMemberInfo.setParentId(cursor.getString(cursor.getColumnIndex("d_parent_id")));
                    organizationMemberInfo.setName(cursor.getString(cursor.getColumnIndex("dname")));
                    organizationMemberInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("dportrait_url")));
                    organizationMemberInfo.setPath(decodePathInfo(cursor.getString(cursor.getColumnIndex("path")), false));
                } else if (memberType == OrganizationType.NORMAL_COMPANY.getValue()) {
                    CompanyType companyType = CompanyType.getCompanyType(cursor.getInt(cursor.getColumnIndex("ctype")));

                    organizationMemberInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("cmember_count")));
                    organizationMemberInfo.setParentId(cursor.getString(cursor.getColumnIndex("c_parent_id")));
                    organizationMemberInfo.setName(cursor.getString(cursor.getColumnIndex("cname")));
                    organizationMemberInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("cportrait_url")));
                    organizationMemberInfo.setPath(decodePathInfo(cursor.getString(cursor.getColumnIndex("path")), false));
                    organizationMemberInfo.setCompanyType(companyType);

                    // Independent companies are returned only when withDependent is true, and are
                    // then relabelled INDEPENDENT_COMPANY. The relabelling also keeps them out of
                    // the executive adjustment below.
                    if (companyType.equals(CompanyType.INDEPENDENT)) {
                        if (!withDependent) {
                            continue;
                        }
                        organizationMemberInfo.setType(OrganizationType.INDEPENDENT_COMPANY);
                    }
                }
                organizationMemberInfos.add(organizationMemberInfo);

            } while (cursor.moveToNext());
        }
        cursor.close();


        // Same adjustment as in getOrganizationInfo, applied to each department or normal-company
        // child with members. Each such child costs one extra query through getExecutiveCnt.
        if (!CacheTask.getInstance().getMyStaffInfo().isExecutive()) {
            if (organizationMemberInfos != null) {

                for (OrganizationMemberInfo organizationMemberInfo : organizationMemberInfos) {
                    if ((organizationMemberInfo.getType().equals(OrganizationType.DEPARTMENT) || organizationMemberInfo.getType().equals(OrganizationType.NORMAL_COMPANY)) && organizationMemberInfo.getMemberCount() > 0 ) {


                        int executiveCnt = getExecutiveCnt(organizationMemberInfo.getId());
                        {

                            if ((filterType & 2) != 0) {
                                organizationMemberInfo.setMemberCount(organizationMemberInfo.getMemberCount() - executiveCnt);
                            } else if ((filterType & 1) != 0) {
                                organizationMemberInfo.setExecutiveCount(executiveCnt);
                            }
                        }
                    }
                }
            }
        }

        return organizationMemberInfos;
    }

    /**
     * Fetches one page of members from the server, passing offset and limit as query parameters. A
     * null response body calls neither callback method. callback must not be null, since both
     * results are forwarded to it without a check.
     */
    private void getDepartmentMembersFromServer(String id,  MemberConstraint type, int offset, int limit, final SimpleResultCallback<List<OrganizationMemberInfo>> callback) {
        String url = DEPARTMENTS_ROOT_MEMBERS;
        switch (type) {
            case ALL:
                url = DEPARTMENTS_ROOT_MEMBERS;
                break;
            case DIRECT:
                url = String.format(DEPARTMENTS_MEMBERS, id);
                break;
            default:
                break;
        }

        Map<String, String> queries = new HashMap<>();
        queries.put("offset", "" + offset);
        queries.put("limit", "" + limit);

        taskDispatcher.getHttpClientHelper().get(url, queries, new HttpClientHelper.Callback<InternalDepartmentMemberListInfo>() {
            @Override
            public void onSuccess(InternalDepartmentMemberListInfo internalDepartmentMemberListInfo) {
                if (internalDepartmentMemberListInfo != null) {
                    callback.onSuccess(internalDepartmentMemberListInfo.getData());
                }

            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }
    /**
     * Serves from the local table first and falls back to the server only when no row exists. The
     * server result is saved locally before it is delivered, so the next call for the same id is
     * answered from the database. callback must not be null.
     */
    public void getDepartmentInfo(final String id, final SimpleResultCallback<DepartmentInfo> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                DepartmentInfo departmentInfo = getDepartmentInfoFromDb(id);
                if (departmentInfo != null) {
                    callback.onSuccess(departmentInfo);
                } else {
                    getDepartmentInfoFromServer(id, callback);
                }
            }
        });
    }

    private void getDepartmentInfoFromServer(String id, final SimpleResultCallback<DepartmentInfo> callback) {
        String url = String.format(DEPARTMENTS_INFO, id);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<DepartmentInfo>() {
            @Override
            public void onSuccess(DepartmentInfo departmentInfo) {
                saveDepartmentInfoToDb(departmentInfo);
                callback.onSuccess(departmentInfo);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * Writes one department row with INSERT OR REPLACE inside its own transaction. An empty parent
     * id is stored as "0", matching how the diff writers store top-level entries. vchar_p3 is
     * bound only when extra3 is non-empty; an unbound parameter is NULL in SQLite. The two pinyin
     * columns come from the name through SearchUtils and are what searchOrganizationFromDb matches
     * on.
     */
    private void saveDepartmentInfoToDb(DepartmentInfo departmentInfo) {

        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "INSERT OR REPLACE INTO t_depart ("
                + "uid, "
                + "name, "
                + "parent_id, "
                + "manager_id, "
                + "portrait_url, "
                + "depart_path, "
                + "full_name, "
                + "company_id, "
                + "member_count, "
                + "create_dt, "
                + "update_dt, "

                + "int_p1, "
                + "int_p2, "
                + "vchar_p3, "

                + "name_pinyin_initial, "
                + "name_pinyin_full)"
                + " VALUES("
                + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?"
                + ")";
        db.beginTransaction();
        SQLiteStatement stmt = db.compileStatement(sql);
        stmt.bindString(1, departmentInfo.getId());
        stmt.bindString(2, departmentInfo.getName());
        stmt.bindString(3, TextUtils.isEmpty(departmentInfo.getParentId()) ? "0" : departmentInfo.getParentId());
        stmt.bindString(4, departmentInfo.getManagerId());
        stmt.bindString(5, departmentInfo.getPortraitUrl());
        stmt.bindString(6, departmentInfo.getDepartPath());
        stmt.bindString(7, departmentInfo.getFullName());
        stmt.bindString(8, departmentInfo.getCompanyId());
        stmt.bindLong(9, departmentInfo.getMemberCount());
        stmt.bindLong(10, departmentInfo.getCreateDt());
        stmt.bindLong(11, departmentInfo.getUpdateDt());

        stmt.bindLong(12, departmentInfo.getExtra1());
        stmt.bindLong(13, departmentInfo.getExtra2());
        if (!TextUtils.isEmpty(departmentInfo.getExtra3())) {
            stmt.bindString(14, departmentInfo.getExtra3());
        }
        stmt.bindString(15, SearchUtils.initialSearchableString(departmentInfo.getName()));
        stmt.bindString(16, SearchUtils.fullSearchableString(departmentInfo.getName()));
        stmt.executeInsert();

        stmt.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Reads one department by uid on the calling thread and returns null when there is no row. The
     * id is copied from the argument, and the portrait and pinyin columns are not read.
     */
    private DepartmentInfo getDepartmentInfoFromDb(String id) {
        DepartmentInfo departmentInfo = null;
        String sql = "SELECT `name`, `parent_id`, `"
                + "create_dt`, `update_dt`, `"
                + "manager_id`, `"
                + "depart_path`, `"
                + "full_name`, `"
                + "company_id`, `"
                + "member_count`, "

                + "int_p1, "
                + "int_p2, "
                + "vchar_p3 "

                + "FROM t_depart WHERE `uid` = ?";
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{id});
        if (cursor.moveToFirst()) {
            departmentInfo = new DepartmentInfo();
            departmentInfo.setId(id);
            departmentInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            departmentInfo.setParentId(cursor.getString(cursor.getColumnIndex("parent_id")));
            departmentInfo.setCreateDt(cursor.getLong(cursor.getColumnIndex("create_dt")));
            departmentInfo.setUpdateDt(cursor.getLong(cursor.getColumnIndex("update_dt")));
            departmentInfo.setManagerId(cursor.getString(cursor.getColumnIndex("manager_id")));
            departmentInfo.setDepartPath(cursor.getString(cursor.getColumnIndex("depart_path")));
            departmentInfo.setFullName(cursor.getString(cursor.getColumnIndex("full_name")));
            departmentInfo.setCompanyId(cursor.getString(cursor.getColumnIndex("company_id")));
            departmentInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("member_count")));

            departmentInfo.setExtra1(cursor.getInt(cursor.getColumnIndex("int_p1")));
            departmentInfo.setExtra2(cursor.getInt(cursor.getColumnIndex("int_p2")));
            departmentInfo.setExtra3(cursor.getString(cursor.getColumnIndex("vchar_p3")));

        }
        cursor.close();
        return departmentInfo;
    }

    /**
     * Loads several departments in one IN query. Returns null, not an empty list, for null or
     * empty ids and when no row matches. Row order follows SQLite, not the order of ids.
     */
    private List<DepartmentInfo> getDepartmentInfos(String[] ids) {
        List<DepartmentInfo> depts = null;
        if (ids == null || ids.length == 0) {
            return depts;
        }

        String sql = "SELECT `"
                + "uid`, `"
                + "name`, `"
                + "parent_id`, `"
                + "create_dt`, `"
                + "update_dt`, `"
                + "manager_id`, `"
                + "depart_path`, `"
                + "full_name`, `"
                + "company_id`, `"
                + "member_count"
                + "` FROM t_depart WHERE `uid` IN (";
        sql += TextUtils.join(",", Collections.nCopies(ids.length, "?"));
        sql += ")";

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, ids);
        if (cursor.moveToFirst()) {
            depts = new ArrayList<>();

            do {
                depts.add(cursor2DepartmentInfo(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return depts;
    }

    /**
     * Maps the current cursor row by column name. The query must therefore select uid, name,
     * parent_id, create_dt, update_dt, manager_id, depart_path, full_name and company_id.
     * member_count is not copied.
     */
    private DepartmentInfo cursor2DepartmentInfo(Cursor cursor) {
        DepartmentInfo departmentInfo = new DepartmentInfo();
        departmentInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
        departmentInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
        departmentInfo.setParentId(cursor.getString(cursor.getColumnIndex("parent_id")));
        departmentInfo.setCreateDt(cursor.getLong(cursor.getColumnIndex("create_dt")));
        departmentInfo.setUpdateDt(cursor.getLong(cursor.getColumnIndex("update_dt")));
        departmentInfo.setManagerId(cursor.getString(cursor.getColumnIndex("manager_id")));
        departmentInfo.setDepartPath(cursor.getString(cursor.getColumnIndex("depart_path")));
        departmentInfo.setFullName(cursor.getString(cursor.getColumnIndex("full_name")));
        departmentInfo.setCompanyId(cursor.getString(cursor.getColumnIndex("company_id")));

        return departmentInfo;
    }

    /**
     * Goes straight to the server with the department and member ids formatted into the path.
     * Nothing is read from or written to the database, and callback must not be null.
     */
    public void getDepartmentUserMemberDetailInfo(String deptId, String memberId, final SimpleResultCallback<DepartmentMemberDetailInfo> callback) {
        String url = String.format(DEPARTMENTS_MEMBER_DETAIL_INFO, deptId, memberId);

        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<DepartmentMemberDetailInfo>() {
            @Override
            public void onSuccess(final DepartmentMemberDetailInfo internalDepartmentMemberDetailInfo) {
                callback.onSuccess(internalDepartmentMemberDetailInfo);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * Fails at once on the calling thread with ARGUMENT_ERROR for an empty member id or a null
     * company. Otherwise it loads the member's placements on the work handler and keeps those
     * whose first decoded path node is the company. Because paths are decoded without the root,
     * "2;;r;;;2;;i;;;T;;d", with i stored as independent, starts at i, so it matches company i and
     * not r.
     */
    public void getOrganizationInfoUnderCompany(final String memberId, final CompanyInfo companyInfo, final SimpleResultCallback<List<OrganizationMemberInfo>> callback) {
        if (callback != null) {
            if (TextUtils.isEmpty(memberId) || companyInfo == null) {
                callback.onFail(RceErrorCode.ARGUMENT_ERROR);
                return;
            }

            taskDispatcher.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    List<OrganizationMemberInfo> organizationMemberInfos = getAllOrganizationInfoFromDb(memberId, false);
                    List<OrganizationMemberInfo> resultList = new ArrayList<>();
                    for (OrganizationMemberInfo memberInfo : organizationMemberInfos) {
                        if (memberInfo.getPath() != null && memberInfo.getPath().size() > 0 && memberInfo.getPath().get(0).getId().equals(companyInfo.getId())) {
                            resultList.add(memberInfo);
                        }
                    }

                    callback.onSuccess(resultList);
                }
            });
        }
    }

    public void getOrganizationInfoWithCompany(final String id, final SimpleResultCallback<HashMap<CompanyInfo, List<OrganizationMemberInfo>>> callback) {
        if (callback != null) {
            taskDispatcher.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    HashMap<CompanyInfo, List<OrganizationMemberInfo>> map = getOrganizationInfoWithCompany(id);
                    callback.onSuccess(map);
                }
            });
        }
    }

    /**
     * Groups the member's placements by their first decoded path node, building a CompanyInfo key
     * from that node's id and name. Entries with an empty path are left out. Entries share one
     * list only if CompanyInfo's equals and hashCode treat two keys built from the same node as
     * equal.
     */
    private HashMap<CompanyInfo, List<OrganizationMemberInfo>> getOrganizationInfoWithCompany(final String id) {
        HashMap<CompanyInfo, List<OrganizationMemberInfo>> map = new HashMap<>();
        List<OrganizationMemberInfo> organizationMemberInfos = OrganizationTask.getInstance().getAllOrganizationInfoFromDb(id, false);

        Iterator<OrganizationMemberInfo> iterator = organizationMemberInfos.iterator();
        while (iterator.hasNext()) {

            OrganizationMemberInfo memberInfo = iterator.next();
            List<OrganizationPathInfo> pathInfo = memberInfo.getPath();
            if (pathInfo != null && pathInfo.size() > 0) {
                CompanyInfo companyInfo = new CompanyInfo();
                OrganizationPathInfo path = pathInfo.get(0);
                companyInfo.setId(path.getId());
                companyInfo.setName(path.getName());
                if (map.get(companyInfo) == null) {
                    List<OrganizationMemberInfo> list = new ArrayList<>();
                    map.put(companyInfo, list);
                }
                map.get(companyInfo).add(memberInfo);
            }
        }

        return map;
    }

    /**
     * Synchronous form of the filter above: keeps placements whose first decoded path node has the
     * company's id. An empty list from the database is returned as it is.
     */
    public List<OrganizationMemberInfo> getOrganizationInfoUnderCompany(String id,  CompanyInfo companyInfo) {
        List<OrganizationMemberInfo> organizationMemberInfos = OrganizationTask.getInstance().getAllOrganizationInfoFromDb(id, false);

        List<OrganizationMemberInfo> resultList = organizationMemberInfos;
        if (organizationMemberInfos != null && organizationMemberInfos.size() != 0) {
            resultList = new ArrayList<>();

            for (OrganizationMemberInfo orgInfo : organizationMemberInfos) {
                if (orgInfo.getPath() != null && orgInfo.getPath().size() > 0 && orgInfo.getPath().get(0).getId().equals(companyInfo.getId())) {
                    resultList.add(orgInfo);
                }
            }
        }

        return resultList;
    }
    /**
     * Posts getAllOrganizationInfoFromDb to the work handler; nothing runs without a callback.
     */
    public void getAllOrganizationInfo(final String memberId, final boolean isIncludeRootPath, final SimpleResultCallback<List<OrganizationMemberInfo>> callback) {
        if (callback != null) {
            taskDispatcher.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    OrganizationTask organizationTask = OrganizationTask.getInstance();
                    List<OrganizationMemberInfo> organizationMemberInfoList = organizationTask.getAllOrganizationInfoFromDb(memberId, isIncludeRootPath);
                    callback.onSuccess(organizationMemberInfoList);
                }
            });
        }
    }

    /**
     * Returns one entry per membership row of memberId, so a staff member with several placements
     * yields several entries, each with its own decoded path. The CASE joins attach t_staff only
     * to staff rows and t_company only to company rows; t_depart is the node itself for
     * departments and the parent otherwise. Any type that is neither staff nor department is read
     * as a company. An unknown id gives an empty list.
     */
    public List<OrganizationMemberInfo> getAllOrganizationInfoFromDb(String memberId, boolean isIncludeRootPath) {
        List<OrganizationMemberInfo> organizationMemberInfos = new ArrayList<>();
        String sql = "SELECT t_organization_member.type, member_id, path, t_depart.parent_id as d_parent_id, t_company.parent_id as c_parent_id, t_depart.portrait_url as dportrait_url," +
                "t_staff.portrait_url as sportrait_url, " +
                "t_company.portrait_url as cportrait_url, " +
                "t_depart.member_count as dmember_count, " +
                "t_company.member_count as cmember_count," +
                "t_depart.name as dname, t_staff.name as sname, t_company.name as cname, t_company.type as ctype, t_staff.alias as salias, t_staff.executive_level as executive_level, t_organization_member.create_dt, t_organization_member.update_dt from t_organization_member " +
                "left join t_depart on CASE \n" +
                "                    WHEN t_organization_member.type = " + OrganizationType.DEPARTMENT.getValue()  +
                " THEN t_depart.uid = t_organization_member.member_id \n" +
                "                    ELSE t_depart.uid = t_organization_member.parent_id \n" +
                "          END " +
                " left join t_staff on CASE \n" +
                "                     WHEN t_organization_member.type = " + OrganizationType.STAFF.getValue() +
                " THEN t_staff.uid = t_organization_member.member_id \n" +
                "          END " +
                " left join t_company on CASE \n" +
                "                    WHEN t_organization_member.type = " + OrganizationType.NORMAL_COMPANY.getValue() + " THEN t_company.uid = t_organization_member.member_id \n" +
                "          END " +
                " WHERE member_id = ? ";

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{memberId});
        if (cursor.moveToFirst()) {
            organizationMemberInfos = new ArrayList<>(cursor.getCount());
            do {
                OrganizationMemberInfo organizationMemberInfo = new OrganizationMemberInfo();
                organizationMemberInfo.setId(cursor.getString(cursor.getColumnIndex("member_id")));
                organizationMemberInfo.setCreateDate(cursor.getLong(cursor.getColumnIndex("create_dt")));
                organizationMemberInfo.setUpdateDate(cursor.getLong(cursor.getColumnIndex("update_dt")));
                // With isIncludeRootPath false, the root company is dropped from a path once an
                // independent company appears in it. The company filters above rely on this.
                organizationMemberInfo.setPath(decodePathInfo(cursor.getString(cursor.getColumnIndex("path")), isIncludeRootPath));

                int memberType = cursor.getInt(cursor.getColumnIndex("type"));
                if (memberType == OrganizationType.STAFF.getValue()) {
                    organizationMemberInfo.setDepartmentName(cursor.getString(cursor.getColumnIndex("dname")));
                    organizationMemberInfo.setParentId(cursor.getString(cursor.getColumnIndex("d_parent_id")));

                    organizationMemberInfo.setName(cursor.getString(cursor.getColumnIndex("sname")));
                    organizationMemberInfo.setAlias(cursor.getString(cursor.getColumnIndex("salias")));
                    organizationMemberInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("sportrait_url")));
                    organizationMemberInfo.setExecutive(cursor.getInt(cursor.getColumnIndex("executive_level")) == 1);
                    organizationMemberInfo.setType(OrganizationType.STAFF);
                } else if (memberType == OrganizationType.DEPARTMENT.getValue()) {
                    organizationMemberInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("dmember_count")));
                    organizationMemberInfo.setParentId(cursor.getString(cursor.getColumnIndex("d_parent_id")));
                    organizationMemberInfo.setName(cursor.getString(cursor.getColumnIndex("dname")));
                    organizationMemberInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("dportrait_url")));
                    organizationMemberInfo.setType(OrganizationType.DEPARTMENT);
                } else {
                    // Normal or independent is decided by t_company.type, not by the stored
                    // membership type.
                    CompanyType companyType = CompanyType.getCompanyType(cursor.getInt(cursor.getColumnIndex("ctype")));
                    if (companyType.equals(CompanyType.INDEPENDENT)) {
                        organizationMemberInfo.setType(OrganizationType.INDEPENDENT_COMPANY);
                    } else {
                        organizationMemberInfo.setType(OrganizationType.NORMAL_COMPANY);
                    }

                    organizationMemberInfo.setCompanyType(CompanyType.getCompanyType(cursor.getInt(cursor.getColumnIndex("ctype"))));

                    organizationMemberInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("cmember_count")));
                    organizationMemberInfo.setParentId(cursor.getString(cursor.getColumnIndex("c_parent_id")));
                    organizationMemberInfo.setName(cursor.getString(cursor.getColumnIndex("cname")));
                    organizationMemberInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("cportrait_url")));
                }

                organizationMemberInfos.add(organizationMemberInfo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return organizationMemberInfos;
    }

    /**
     * Loads staff rows for the ids, then attaches a main path to each. Membership rows are read
     * oldest first by create_dt, and a staff member takes the first path whose text contains their
     * company id. For example, with company c1, an older "2;;c9;;;T;;d2" is passed over and a
     * later "2;;c1;;;T;;d5" is kept. Ids missing from t_staff yield no entry.
     */
    public List<StaffInfo> getStaffInfoWithMainPathFromDb(List<String> staffIds) {
        String sql = "SELECT t_staff.uid,       t_staff.email,\n" +
                "       t_staff.name,\n" +
                "       t_staff.mobile,\n" +
                "       t_staff.tel,\n" +
                "       t_staff.portrait_url,\n" +
                "       t_staff.duty,\n" +
                "       t_staff.version,\n" +
                "       t_staff.executive_level,\n" +
                "       t_staff.company_id\n" +
                "FROM t_staff WHERE uid in ";
        sql += "(" + placeholders(staffIds.size()) + ")";
        // The same id array binds both queries, since each has exactly one IN list of
        // staffIds.size() placeholders.
        String[] idArgs = staffIds.toArray(new String[0]);

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, idArgs);
        List<StaffInfo> staffInfos = new ArrayList<StaffInfo>();
        while (cursor.moveToNext()) {
            StaffInfo staffInfo = new StaffInfo();
            staffInfo.setId(cursor.getString(0));
            staffInfo.setEmail(cursor.getString(1));
            staffInfo.setName(cursor.getString(2));
            staffInfo.setMobile(cursor.getString(3));
            staffInfo.setTel(cursor.getString(4));
            staffInfo.setPortraitUrl(cursor.getString(5));
            staffInfo.setDuty(cursor.getString(6));
            staffInfo.setVersion(cursor.getInt(7));
            staffInfo.setExecutive(cursor.getInt(8) == 1);
            staffInfo.setCompanyId(cursor.getString(9));

            staffInfos.add(staffInfo);

        }
        cursor.close();

        sql = "select member_id, path from t_organization_member where type = " + OrganizationType.STAFF.getValue() + " and member_id in ";

        sql += "  (" + placeholders(staffIds.size()) + ") ";
        sql += " order by create_dt asc";

        cursor = db.rawQuery(sql, idArgs);
        String staffId;
        String path;
        while (cursor.moveToNext()) {
            staffId = cursor.getString(0);
            path = cursor.getString(1);

            for (StaffInfo info : staffInfos) {
                // Only staff still without a path are considered, so rows for that staff member
                // after the first match are ignored. break leaves the inner loop once a path is
                // set.
                if (info.getUserId().equals(staffId) && TextUtils.isEmpty(info.getDepartPath())) {
                    // 同一员工可能有多条path,取包含其所属公司id的那条作为主路径
                    boolean isContain = path.contains(info.getCompanyId());
                    if (isContain) {
                        info.setDepartPath(path);
                        break;
                    }
                }
            }
        }
        cursor.close();
        return staffInfos;
    }

    /**
     * Resolves one decoded path, with the root dropped, for a member. A member with no placement
     * fails with EAB_DEPART_NOT_FOUND. A staff member with several placements is resolved through
     * UserTask's staff info, where the placement starting at the staff's company wins. In every
     * other case the first row's path is returned. type must not be null when there are several
     * placements.
     */
    public void getOrganizationChiefPath(final String memberId, final OrganizationType type, final SimpleResultCallback<List<OrganizationPathInfo>> callback) {
        if (callback != null) {

            taskDispatcher.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    OrganizationTask organizationTask = OrganizationTask.getInstance();
                    final List<OrganizationMemberInfo> organizationMemberInfoList = organizationTask.getAllOrganizationInfoFromDb(memberId, false);
                    if (organizationMemberInfoList.size() == 0) {
                        callback.onFail(RceErrorCode.EAB_DEPART_NOT_FOUND);
                        return;
                    } else if (organizationMemberInfoList.size() > 1 && type.equals(OrganizationType.STAFF)) {
                        //获取主路径
                        UserTask.getInstance().getStaffInfo(memberId, new SimpleResultCallback<StaffInfo>() {
                            @Override
                            public void onSuccessOnUiThread(StaffInfo staffInfo) {
                                // Returns on the first placement whose path starts at the staff's
                                // company. The fall-through to onFail covers both a null staff
                                // info and no matching placement.
                                if (staffInfo != null) {
                                    Iterator<OrganizationMemberInfo> iterator = organizationMemberInfoList.iterator();
                                    while (iterator.hasNext()) {
                                        OrganizationMemberInfo organizationMemberInfo = iterator.next();
                                        List<OrganizationPathInfo> paths = organizationMemberInfo.getPath();
                                        if (paths.size() > 0 && paths.get(0).getId().equals(staffInfo.getCompanyId())) {
                                            callback.onSuccess(organizationMemberInfo.getPath());
                                            return;
                                        }
                                    }
                                }
                                callback.onFail(RceErrorCode.EAB_DEPART_NOT_FOUND);
                            }

                            @Override
                            public void onFailOnUiThread(RceErrorCode errorCode) {
                                callback.onFail(errorCode);
                            }
                        });
                    } else {
                        callback.onSuccess(organizationMemberInfoList.get(0).getPath());
                    }
                }
            });
        }
    }

    /**
     * Rebuilds depart_path for every row of t_depart from the parent_id links. Parents are found
     * by comparing every pair of departments, O(n²) for n rows. A parent id with no matching row,
     * such as "0" for a top-level department, leaves the node without a parent. Paths hold only
     * ids, each followed by ";;;", with no type numbers. The trailing separator keeps "d1;;;" from
     * matching "d10;;;" in getExecutiveCnt's prefix LIKE.
     */
    private void buildAndSaveDepartTree() {
        String sql = "SELECT uid, parent_id FROM t_depart";
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        List<OrganizationMemberInfo> organizationMemberInfos = new ArrayList<>();
        while (cursor.moveToNext()) {
            OrganizationMemberInfo organizationMemberInfo = new OrganizationMemberInfo();
            organizationMemberInfo.setId(cursor.getString(0));
            organizationMemberInfo.setParentId(cursor.getString(1));
            organizationMemberInfos.add(organizationMemberInfo);
        }
        cursor.close();

        if (organizationMemberInfos.isEmpty()) {
            return;
        }

        List<DepartNode> departNodes = new ArrayList<>();
        for (OrganizationMemberInfo info : organizationMemberInfos) {
            DepartNode node = new DepartNode();
            node.organizationMemberInfo = info;
            departNodes.add(node);
        }
        for (int i = 0; i < departNodes.size(); i++) {
            DepartNode node1 = departNodes.get(i);
            for (int j = i + 1; j < departNodes.size(); j++) {
                DepartNode node2 = departNodes.get(j);
                // Both directions are checked because j only runs past i, so either member of the
                // pair can be the parent, whichever comes first in the list.
                if (node1.organizationMemberInfo.getId().equals(node2.organizationMemberInfo.getParentId())) {
                    node2.parent = node1;
                    if (node1.children == null) {
                        node1.children = new ArrayList<>();
                    }
                    node1.children.add(node2);
                }
                if (node2.organizationMemberInfo.getId().equals(node1.organizationMemberInfo.getParentId())) {
                    node1.parent = node2;
                    if (node2.children == null) {
                        node2.children = new ArrayList<>();
                    }
                    node2.children.add(node1);
                }
            }

        }

        sql = "UPDATE t_depart SET depart_path = ? WHERE uid = ?";
        db = taskDispatcher.getDbHelper().getWritableDatabase();
        SQLiteStatement statement = db.compileStatement(sql);
        List<String> pathList = new ArrayList<>();
        for (DepartNode departNode : departNodes) {
            pathList.clear();
            pathList.add(departNode.organizationMemberInfo.getId());
            DepartNode tmp = departNode;
            // The walk follows parent links until it reaches a node with none, so the parent ids
            // must not form a cycle.
            while (tmp.parent != null) {
                pathList.add(tmp.parent.organizationMemberInfo.getId());
                tmp = tmp.parent;
            }
            // pathList holds the node first and the top ancestor last, so it is read backwards.
            // For example, [d3, d2, d1] gives "d1;;;d2;;;d3;;;".
            int i = pathList.size() - 1;
            String path = "";
            while (i >= 0) {
                path += pathList.get(i) + ORGANIZATION_PATH_SPLIT;
                i--;
            }

            // clearBindings resets the reused statement before each row's update.
            statement.clearBindings();
            statement.bindString(1, path);
            statement.bindString(2, departNode.organizationMemberInfo.getId());
            statement.executeUpdateDelete();
        }

        statement.close();
    }

    /**
     * Fetches membership changes since the given version and writes them through
     * saveOrganizationMemberInfoToDb. It then stores the response timestamp as the new
     * DEPARTMENT_MEMBER version, even when the list is empty or null. On failure the version is
     * left as it was, and the callback is told through onFail. On success the callback receives
     * the list, which may be null.
     */
    private void diffOrganization(final long departmentMemberVersion, final Callback<List<InternalOrganizationNodeInfo>> callback) {
        // The version is formatted straight into the path; for example, version 1700 requests
        // "/organization/diff/1700".
        String url = String.format(ORGANIZATION_DIFF, departmentMemberVersion);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<InternalDiffOrganizationList>() {
            @Override
            public void onSuccess(InternalDiffOrganizationList organizationList) {
                List<InternalOrganizationNodeInfo> diffDeptMembers = organizationList.getDeptMemberList();

                if (diffDeptMembers != null && diffDeptMembers.size() > 0) {
                    saveOrganizationMemberInfoToDb(diffDeptMembers);
                }
                VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.DEPARTMENT_MEMBER, organizationList.getTimestamp());
                if (callback != null) {
                    callback.onSuccess(diffDeptMembers);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Applies membership changes in one transaction. Entries in DELETED state remove the row
     * matching member and parent; all others are written with INSERT OR REPLACE. An empty parent
     * id becomes "0" in both statements, so a later delete finds a row that was stored as
     * top-level. Both statements are compiled once and rebound for each entry.
     */
    private void saveOrganizationMemberInfoToDb(List<InternalOrganizationNodeInfo> orgMemberInfoList) {
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sqlDel = "DELETE FROM t_organization_member" + " WHERE member_id = ? and parent_id = ?";
        String sql = "INSERT OR REPLACE INTO t_organization_member ("
                + "parent_id, "
                + "type, "
                + "member_id, "
                + "dorder, "
                + "create_dt, "
                + "update_dt, "
                + "path, "
                + "parent_type)"
                + "  VALUES("
                + "?, ?, ?, ?, ?, ?, ?,?" + " )";
        SQLiteStatement stmtDel = db.compileStatement(sqlDel);
        SQLiteStatement stmtSv = db.compileStatement(sql);
        db.beginTransaction();
        for (int i = 0; i < orgMemberInfoList.size(); i++) {
            InternalOrganizationNodeInfo member = orgMemberInfoList.get(i);

            if (member.getMemberState().equals(InternalOrganizationNodeInfo.MemberState.DELETED)) {
                stmtDel.clearBindings();
                stmtDel.bindString(1, member.getMemberUid());
                stmtDel.bindString(2, TextUtils.isEmpty(member.getParentUid()) ? "0" : member.getParentUid());
                stmtDel.executeUpdateDelete();
            } else {
                stmtSv.clearBindings();
                stmtSv.bindString(1, TextUtils.isEmpty(member.getParentUid()) ? "0" : member.getParentUid());
                stmtSv.bindLong(2, member.getMemberType().getValue());
                stmtSv.bindString(3, member.getMemberUid());
                stmtSv.bindLong(4, member.getOrder());
                stmtSv.bindLong(5, member.getCreateDt());
                stmtSv.bindLong(6, member.getUpdateDt());
                // The path is stored in the encoded "type;;id;;;type;;id" form that the prefix
                // LIKE queries and decodePathInfo read.
                stmtSv.bindString(7, encodePathInfo(member.getPath()));
                stmtSv.bindLong(8, member.getParentType().getValue());
                stmtSv.executeInsert();
            }
        }

        stmtSv.close();
        stmtDel.close();

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Fetches the department changes since departVersion. The callback runs after the rows are
     * written. The stored version moves to the server timestamp only after the write, even when
     * the list is empty. If the request fails, the version stays unchanged, so the next sync asks
     * for the same range again.
     */
    private void diffDepartment(final long departVersion, final Callback<List<DepartmentInfo>> callback) {
        String url = String.format(DEPARTMENTS_DIFF, departVersion);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<InternalDepartmentList>() {
            @Override
            public void onSuccess(InternalDepartmentList internalDepartmentList) {

                final List<DepartmentInfo> departmentInfoList = internalDepartmentList.getData();

                if (departmentInfoList != null && departmentInfoList.size() > 0) {
                    //先存下Department
                    diffDepartment(departmentInfoList);
                }
                VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.DEPARTMENT, internalDepartmentList.getTimestamp());
                if (callback != null) {
                    callback.onSuccess(departmentInfoList);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Applies department changes in one transaction: rows with state 2 are deleted by uid, the
     * rest are written with INSERT OR REPLACE, and then every depart_path is rebuilt. If any
     * statement throws, the finally block ends the transaction without marking it successful, so
     * the whole batch rolls back. Unlike saveDepartmentInfoToDb, this statement also writes the
     * version column.
     */
    private void diffDepartment(final List<DepartmentInfo> departmentInfoList) {
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "INSERT OR REPLACE INTO t_depart ("
                + "uid, "
                + "name, "
                + "parent_id, "
                + "manager_id, "
                + "portrait_url, "
                + "depart_path, "
                + "full_name, "
                + "company_id, "
                + "member_count, "
                + "create_dt, "
                + "update_dt, "
                + "version, "

                + "int_p1, "
                + "int_p2, "
                + "vchar_p3, "

                + "name_pinyin_initial, "
                + "name_pinyin_full)"
                + " VALUES("
                + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?"
                + ")";
        String sqlDel = "DELETE FROM t_depart WHERE uid = ?";
        SQLiteStatement stmtSv = db.compileStatement(sql);
        SQLiteStatement stmtDel = db.compileStatement(sqlDel);

        db.beginTransaction();
        try {
        for (DepartmentInfo departmentInfo : departmentInfoList) {

            // state 为 2 表示该部门已删除
            if (departmentInfo.getState() == 2) {
                stmtDel.clearBindings();
                stmtDel.bindString(1, departmentInfo.getId());
                stmtDel.executeUpdateDelete();
            } else {
                stmtSv.clearBindings();
                stmtSv.bindString(1, departmentInfo.getId());
                stmtSv.bindString(2, departmentInfo.getName());
                stmtSv.bindString(3, TextUtils.isEmpty(departmentInfo.getParentId()) ? "0" : departmentInfo.getParentId());
                stmtSv.bindString(4, departmentInfo.getManagerId());
                stmtSv.bindString(5, departmentInfo.getPortraitUrl());
                // The server's depart_path is written here, but buildAndSaveDepartTree replaces it
                // below once the whole batch is in.
                stmtSv.bindString(6, departmentInfo.getDepartPath());
                stmtSv.bindString(7, departmentInfo.getFullName());
                stmtSv.bindString(8, departmentInfo.getCompanyId());
                stmtSv.bindLong(9, departmentInfo.getMemberCount());
                stmtSv.bindLong(10, departmentInfo.getCreateDt());
                stmtSv.bindLong(11, departmentInfo.getUpdateDt());
                stmtSv.bindLong(12, departmentInfo.getVersion());

                stmtSv.bindLong(13, departmentInfo.getExtra1());
                stmtSv.bindLong(14, departmentInfo.getExtra2());
                if (!TextUtils.isEmpty(departmentInfo.getExtra3())) {
                    stmtSv.bindString(15, departmentInfo.getExtra3());
                }
                stmtSv.bindString(16, SearchUtils.initialSearchableString(departmentInfo.getName()));
                stmtSv.bindString(17, SearchUtils.fullSearchableString(departmentInfo.getName()));
                stmtSv.executeInsert();
            }
        }

        // Runs after every row of the batch is written, so parents added in the same batch get
        // linked. It also runs before setTransactionSuccessful, while the transaction is still
        // open.
        buildAndSaveDepartTree();

        stmtDel.close();
        stmtSv.close();

        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * An empty keyword fails at once with ARGUMENT_ERROR when there is a callback. Otherwise the
     * search runs on the work handler, where it does nothing if callback is null.
     */
    public void searchOrganization(final String keyword, final SimpleResultCallback<List<SearchOrganizationInfo>> callback) {
        if (TextUtils.isEmpty(keyword) && callback != null) {
            callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            return;
        }

        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    List<SearchOrganizationInfo> organizationInfoList = searchOrganizationFromDb(keyword);
                    callback.onSuccess(organizationInfoList);
                }
            }
        });
    }

    /**
     * Combines company matches from CompanyTask with departments whose name, pinyin initials or
     * full pinyin contain the keyword. It then sorts the whole list, companies included, by full
     * pinyin ignoring case and then by id, so the SQL ORDER BY only shapes the rows before that
     * sort. Each department costs one query for its executive count, plus one lookup per node
     * while decoding its path.
     */
    private List<SearchOrganizationInfo> searchOrganizationFromDb(final String keyword) {
        List<SearchOrganizationInfo> organizationInfoList = new ArrayList<>();
        List<SearchOrganizationInfo> companyInfoList = CompanyTask.getInstance().searchCompanyFromDb(keyword);
        organizationInfoList.addAll(companyInfoList);

        if (!TextUtils.isEmpty(keyword)) {
            String originKeyword = keyword;
            // The escaped keyword goes into the LIKE patterns, which declare '/' as the escape
            // character. The unescaped keyword is kept for locating the match inside the name.
            String s = DbHelper.sqliteEscape(keyword);
            if (!TextUtils.isEmpty(s)) {
                SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();

                // The left join to t_organization_member yields one result per placement row of a
                // department. A department with no placement still appears, with a null path.
                String sql = "SELECT t_depart.uid, t_depart.name, t_depart.member_count, t_depart.portrait_url, REPLACE(t_depart.name_pinyin_full,'|','') as full, t_organization_member.path FROM "
                        + "t_depart left join t_organization_member  on t_depart.uid = t_organization_member.member_id";

                sql += " WHERE (t_depart.name LIKE ? ESCAPE '/' OR t_depart.name_pinyin_initial LIKE ? ESCAPE '/' OR t_depart.name_pinyin_full LIKE ? ESCAPE '/')";
                sql += " ORDER BY full ASC, t_depart.uid ASC";

                // The third pattern puts '$' right before the keyword, so it matches full-pinyin
                // text only where that character comes just before the keyword.
                Cursor cursor = db.rawQuery(sql, new String[]{"%" + s + "%", "%" + s + "%", "%$" + s + "%"});
                while (cursor.moveToNext()) {
                    SearchOrganizationInfo searchOrganizationInfo = new SearchOrganizationInfo();
                    searchOrganizationInfo.setId(cursor.getString(0));
                    String name = cursor.getString(1);
                    searchOrganizationInfo.setName(name);
                    searchOrganizationInfo.setCount(cursor.getInt(2));
                    searchOrganizationInfo.setPortraitUrl(cursor.getString(3));
                    searchOrganizationInfo.setNamePinYinFull(cursor.getString(4));

                    if (name != null) {
                        SearchUtils.Range range = SearchUtils.rangeOfKeyword(name, originKeyword);
                        if (range != null) {
                            searchOrganizationInfo.setNameMatchStart(range.getStart());
                            // The stored end is range.getEnd() plus one; for example, a range from
                            // 2 to 3 is stored as start 2 and end 4.
                            searchOrganizationInfo.setNameMatchEnd(range.getEnd() + 1);
                        }
                    }

                    searchOrganizationInfo.setOrganizationType(OrganizationType.DEPARTMENT);
                    searchOrganizationInfo.setExcutiveCount(getExecutiveCnt(searchOrganizationInfo.getId()));
                    searchOrganizationInfo.setPath(decodePathInfo(cursor.getString(5), false));
                    organizationInfoList.add(searchOrganizationInfo);
                }
                cursor.close();
                Collections.sort(organizationInfoList, new Comparator<SearchOrganizationInfo>() {
                    @Override
                    public int compare(SearchOrganizationInfo o1, SearchOrganizationInfo o2) {
                        int result = String.CASE_INSENSITIVE_ORDER.compare(o1.getNamePinYinFull(), o2.getNamePinYinFull());
                        if (result == 0) {
                            result = o1.getId().compareTo(o2.getId());
                        }
                        return result;
                    }
                });
            }
        }

        return organizationInfoList;
    }

    /**
     * Encodes a path list as "type;;id" pieces joined by ";;;", with no separator after the last
     * piece. The type written is the enum's ordinal, so it matches stored type numbers only while
     * those numbers equal the ordinals. Null or empty input gives an empty string.
     */
    public String encodePathInfo(List<OrganizationPathInfo> pathInfoList) {

        StringBuilder builder = new StringBuilder();

        if (pathInfoList != null && pathInfoList.size() > 0) {

            int type;
            OrganizationPathInfo pathInfo;
            for (int i = 0; i < pathInfoList.size(); i++) {
                pathInfo = pathInfoList.get(i);
                type = pathInfo.getType().ordinal();
                builder.append(type).append(ORGANIZATION_INFO_SPLIT).append(pathInfo.getId());
                if (i < pathInfoList.size() - 1) {

                    builder.append(ORGANIZATION_PATH_SPLIT);
                }
            }
        }

        return builder.toString();
    }

    /**
     * Turns a stored path string back into a list of named nodes, looking each id up in the local
     * database. Type 2 goes through CompanyTask, the department value through t_depart, and any
     * other number is treated as staff through UserTask. Each piece must hold a numeric type and
     * an id separated by ";;", or parsing throws. A company missing from the database keeps
     * neither name nor type.
     */
    public List<OrganizationPathInfo> decodePathInfo(String pathString, boolean isIncludeRootPath) {
        List<OrganizationPathInfo> pathInfoList = new ArrayList<>();
        if (!TextUtils.isEmpty(pathString)) {
            OrganizationPathInfo pathInfo;
            String[] nodeInfoList = pathString.split(ORGANIZATION_PATH_SPLIT);
            int type;
            // 遇到独立公司时,若不要求包含根路径,则去除路径中的根节点(只去除一次)
            boolean hasRemoveRootPath = false;
            for (String nodeInfo : nodeInfoList) {
                pathInfo = new OrganizationPathInfo();
                String[] infoArray = nodeInfo.split(ORGANIZATION_INFO_SPLIT);
                type = Integer.parseInt(infoArray[0]);
                pathInfo.setId(infoArray[1]);
                if (type == ORGANIZATION_COMPANY_TYPE) {
                    CompanyInfo companyInfo = CompanyTask.getInstance().getCompanyInfoFromDb(pathInfo.getId());
                    if (companyInfo != null) {
                        pathInfo.setName(companyInfo.getName());
                        // 独立公司
                        if (companyInfo.getCompanyType().equals(CompanyType.INDEPENDENT)) {
                            pathInfo.setType(OrganizationType.INDEPENDENT_COMPANY);
                            // Only the first independent company removes an entry, and only if the
                            // list already holds something. With i stored as independent,
                            // "2;;r;;;2;;i;;;T;;d" gives [i, d] when the root is excluded and [r,
                            // i, d] when it is included.
                            if (pathInfoList.size() > 0 && !isIncludeRootPath && !hasRemoveRootPath) {
                                pathInfoList.remove(ROOT_COMPANY_INDEX);
                                hasRemoveRootPath = true;
                            }
                        } else {
                            pathInfo.setType(OrganizationType.NORMAL_COMPANY);
                        }
                    }
                } else if (type == OrganizationType.DEPARTMENT.getValue()) {
                    DepartmentInfo departmentInfo = getDepartmentInfoFromDb(pathInfo.getId());
                    if (departmentInfo != null) {
                        pathInfo.setName(departmentInfo.getName());
                    }
                    pathInfo.setType(OrganizationType.DEPARTMENT);
                } else {
                    StaffInfo staffInfo = UserTask.getInstance().getStaffInfoFromDB(pathInfo.getId());
                    if (staffInfo != null) {
                        pathInfo.setName(staffInfo.getName());
                    }
                    pathInfo.setType(OrganizationType.STAFF);
                }

                pathInfoList.add(pathInfo);
            }
        }

        return pathInfoList;
    }

    /**
     * Builds the IN-list placeholders; for example, 3 gives "?,?,?" and 0 gives an empty string.
     */
    private static String placeholders(int count) {
        return TextUtils.join(",", Collections.nCopies(count, "?"));
    }

    /**
     * In-memory node used only while rebuilding depart_path. parent drives the upward walk, and
     * children is filled alongside it.
     */
    private static class DepartNode {
        OrganizationMemberInfo organizationMemberInfo;
        DepartNode parent;
        List<DepartNode> children;
    }
}
