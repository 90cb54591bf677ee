/*
 * Keeps a local SQLite table t_company of companies in step with the server and answers company
 * lookups from it. A sync runs in a fixed order: onPrepareSyncData reads the stored company
 * version, diffCompanyInfo fetches the changes since that version, saveCompanyInfos applies the
 * upserts and deletes in one transaction, the server timestamp becomes the new version, and only
 * then is the task dispatcher told the result. A single company is looked up in the database first
 * and fetched from the server only on a miss. Staff lookups read organization paths from
 * t_organization_member, take one company id from each path, and load the matching rows in that
 * order. The search method matches names and the pinyin columns that saving derives from each
 * name.
 */
package cn.rongcloud.rce.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.db.DbHelper;
import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.CompanyType;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.SearchOrganizationInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.model.internal.InternalCompanyList;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.SearchUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared instance does all company work through taskDispatcher, which is not declared here and
 * supplies the database helper, the HTTP client and the work handler.
 */
public class CompanyTask extends ITask {

    /**
     * Format template for a single company request; %s takes the company id.
     */
    private static final String COMPANY_INFO = "/companies/%s";
    /**
     * Format template for the change list; %s takes the stored version, so version 1500 gives
     * "/companies/diff/1500".
     */
    private static final String COMPANY_DIFF = "/companies/diff/%s";
    /**
     * Index of the first segment of an organization path once the path is split on ";;;".
     */
    private static final int ROOT_COMPANY_INDEX = 0;
    /**
     * Index of the second segment of a split organization path, read only when the path has at
     * least two segments.
     */
    private static final int INDEPENDENT_COMPANY_INDEX = 1;

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * builds sIns once even when several threads call getInstance together.
     */
    private static class SingleTonHolder {
        private static CompanyTask sIns = new CompanyTask();
    }

    public static CompanyTask getInstance() {
        return SingleTonHolder.sIns;
    }

    /**
     * Private so that getInstance is the only way to reach the task.
     */
    private CompanyTask() {
        // do nothing
    }

    @Override
    protected int onSyncDataCount(UserType userType) {
        return 1;
    }

    @Override
    protected void onPrepareSyncData(UserType curUserType, final SyncDataResultCallback callback) {
        final long companyVersion = VersionHelper.getVersion(taskDispatcher.getDbHelper(),
                VersionHelper.ServiceType.COMPANY_VERSION);

        // The fetched list is not used here; only success or the error code reaches the
        // dispatcher, and by then the rows and the version are already stored.
        diffCompanyInfo(companyVersion, new Callback<List<CompanyInfo>>() {
            @Override
            public void onSuccess(List<CompanyInfo> companyInfoList) {
                taskDispatcher.handleSyncResult(callback, getInstance(), companyVersion, RceErrorCode.SUCCESS);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                taskDispatcher.handleSyncResult(callback, getInstance(), companyVersion, errorCode);
            }
        });
    }

    private void diffCompanyInfo(final long companyVersion, final Callback<List<CompanyInfo>> callback) {
        String url = String.format(COMPANY_DIFF, companyVersion);
        // On success the rows are written first, then the version, then the callback, so a caller
        // that reads the database in onSuccess sees the new data.
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<InternalCompanyList>() {
            @Override
            public void onSuccess(InternalCompanyList internalCompanyList) {
                List<CompanyInfo> companyInfoList = internalCompanyList.getData();
                // The caller is notified after the rows are saved and the version moves.
                // onPrepareSyncData still reports the version read before this request, not the
                // new timestamp.
                if (companyInfoList != null && companyInfoList.size() > 0) {
                    saveCompanyInfos(companyInfoList);
                }
                // The timestamp is stored even when nothing changed, so the next diff starts from
                // the server's latest point rather than asking again for the same range.
                VersionHelper.setVersion(taskDispatcher.getDbHelper(),
                        VersionHelper.ServiceType.COMPANY_VERSION, internalCompanyList.getTimestamp());
                if (callback != null) {
                    callback.onSuccess(companyInfoList);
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
     * Applies a batch from the server: rows with state 2 are deleted by uid and all other rows are
     * upserted by uid through INSERT OR REPLACE. Both statements are compiled once and reused for
     * every row.
     */
    private void saveCompanyInfos(List<CompanyInfo> companyList) {
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "INSERT OR REPLACE INTO t_company " +
                "(uid, name, full_name, address, version, portrait_url, email, phone, member_count, " +
                "parent_id, group_id, group_manager_id, level, hidden, int_p1, int_p2, vchar_p3, type, " +
                "name_pinyin_initial, name_pinyin_full) " +
                " VALUES" +
                "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        String sqlDel = "DELETE FROM t_company WHERE uid = ?";
        SQLiteStatement stmtSv = db.compileStatement(sql);
        SQLiteStatement stmtDel = db.compileStatement(sqlDel);
        // One transaction makes the batch all-or-nothing: an exception skips
        // setTransactionSuccessful, so endTransaction rolls every row back.
        db.beginTransaction();
        try {
        for (CompanyInfo companyInfo : companyList) {
            // state 2 marks a deleted company
            if (companyInfo.getState() == 2) {
                // Clearing keeps the previous row's uid from carrying over if binding fails.
                stmtDel.clearBindings();
                stmtDel.bindString(1, companyInfo.getId());
                stmtDel.executeUpdateDelete();
            } else {
                // Clearing is required here because the optional text columns are bound only when
                // they are non-empty. Without it, a row with no address would keep the address of
                // the row before it. Unbound parameters are NULL, so empty strings are stored as
                // NULL.
                stmtSv.clearBindings();
                // Android's bindString rejects null, so id, name and full name must be non-null
                // for each saved company.
                stmtSv.bindString(1, companyInfo.getId());
                stmtSv.bindString(2, companyInfo.getName());
                stmtSv.bindString(3, companyInfo.getFullName());
                if (!TextUtils.isEmpty(companyInfo.getAddress())) {
                    stmtSv.bindString(4, companyInfo.getAddress());
                }
                stmtSv.bindLong(5, companyInfo.getVersion());
                if (!TextUtils.isEmpty(companyInfo.getPortraitUrl())) {
                    stmtSv.bindString(6, companyInfo.getPortraitUrl());
                }
                if (!TextUtils.isEmpty(companyInfo.getEmail())) {
                    stmtSv.bindString(7, companyInfo.getEmail());
                }
                if (!TextUtils.isEmpty(companyInfo.getPhone())) {
                    stmtSv.bindString(8, companyInfo.getPhone());
                }
                stmtSv.bindLong(9, companyInfo.getMemberCount());
                if (!TextUtils.isEmpty(companyInfo.getParentId())) {
                    stmtSv.bindString(10, companyInfo.getParentId());
                }
                if (!TextUtils.isEmpty(companyInfo.getGroupId())) {
                    stmtSv.bindString(11, companyInfo.getGroupId());
                }
                if (!TextUtils.isEmpty(companyInfo.getGroupManagerId())) {
                    stmtSv.bindString(12, companyInfo.getGroupManagerId());
                }
                stmtSv.bindLong(13, companyInfo.getLevel());
                stmtSv.bindLong(14, companyInfo.getHidden());
                stmtSv.bindLong(15, companyInfo.getExtra1());
                stmtSv.bindLong(16, companyInfo.getExtra2());
                if (!TextUtils.isEmpty(companyInfo.getExtra3())) {
                    stmtSv.bindString(17, companyInfo.getExtra3());
                }
                // getCompanyType must not return null here, because its numeric value is stored in
                // the type column.
                stmtSv.bindLong(18, companyInfo.getCompanyType().getValue());
                // Both pinyin columns are derived from the name at save time; searchCompanyFromDb
                // matches against them.
                stmtSv.bindString(19, SearchUtils.initialSearchableString(companyInfo.getName()));
                stmtSv.bindString(20, SearchUtils.fullSearchableString(companyInfo.getName()));
                stmtSv.executeInsert();
            }
        }
            db.setTransactionSuccessful();
        } finally {
            stmtDel.close();
            stmtSv.close();
            db.endTransaction();
        }
    }

    /**
     * Returns null for a null or empty id list; otherwise it returns a list that may be shorter
     * than the ids when some rows are missing. A duplicate id yields one row, because IN matches
     * each row once. Example: ids [a, b] give "uid IN(?,?) ORDER BY CASE uid WHEN ? THEN 1 WHEN ?
     * THEN 2 END" with args [a, b, a, b].
     */
    private List<CompanyInfo> getCompanyInfosFromDb(List<String> companyIds) {
        List<CompanyInfo> companyInfoList = null;
        if (companyIds != null && companyIds.size() != 0) {
            companyInfoList = new ArrayList<CompanyInfo>();
            SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
            String sql = "SELECT uid, name, full_name, address, version, portrait_url, email, " +
                    "phone, member_count, parent_id, group_id, group_manager_id, level, hidden, int_p1, " +
                    "int_p2, vchar_p3, type " +
                    " FROM t_company where uid IN";
            int index;
            // One "?" per id keeps the ids as bound arguments rather than text spliced into the
            // SQL.
            String inList = "(";
            for (index = 0; index < companyIds.size(); index++) {
                if (index > 0) {
                    inList += ",";
                }
                inList = inList + "?";
            }
            inList += ")";
            sql = sql + inList;
            // keep the result in the order of the given ids
            String orderBy = " ORDER BY CASE uid \n";
            for (index = 0; index < companyIds.size(); index++) {
                orderBy = orderBy + "WHEN ? THEN " + (index + 1) + "\n";
            }
            orderBy = orderBy + "END";
            sql = sql + orderBy;
            // The arguments are laid out twice in the same id order: the first half fills the IN
            // placeholders and the second half fills the WHEN placeholders that follow them in the
            // SQL.
            String[] args = new String[companyIds.size() * 2];
            for (index = 0; index < companyIds.size(); index++) {
                args[index] = companyIds.get(index);
                args[companyIds.size() + index] = companyIds.get(index);
            }
            Cursor cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                CompanyInfo companyInfo = new CompanyInfo();
                companyInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
                companyInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                companyInfo.setFullName(cursor.getString(cursor.getColumnIndex("full_name")));
                companyInfo.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                companyInfo.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
                companyInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
                companyInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                companyInfo.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                companyInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("member_count")));
                companyInfo.setParentId(cursor.getString(cursor.getColumnIndex("parent_id")));
                companyInfo.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
                companyInfo.setGroupManagerId(cursor.getString(cursor.getColumnIndex("group_manager_id")));
                companyInfo.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
                companyInfo.setHidden(cursor.getInt(cursor.getColumnIndex("hidden")));
                companyInfo.setExtra1(cursor.getInt(cursor.getColumnIndex("int_p1")));
                companyInfo.setExtra2(cursor.getInt(cursor.getColumnIndex("int_p2")));
                companyInfo.setExtra3(cursor.getString(cursor.getColumnIndex("vchar_p3")));
                companyInfo.setCompanyType(CompanyType.getCompanyType(cursor.getInt(cursor.getColumnIndex("type"))));
                companyInfoList.add(companyInfo);
            }
            cursor.close();
        }
        return companyInfoList;
    }

    /**
     * Runs the lookup on the work handler's thread. A cached row is returned directly, and a miss
     * falls through to the server request. A null callback is allowed on both paths.
     */
    public void getCompanyInfo(final String companyId, final SimpleResultCallback<CompanyInfo> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                CompanyInfo companyInfo = getCompanyInfoFromDb(companyId);
                if (companyInfo == null) {
                    getCompanyInfoFromServer(companyId, callback);
                } else {
                    if (callback != null) {
                        callback.onSuccess(companyInfo);
                    }
                }
            }
        });
    }

    // 数据库中没有时从服务器获取并保存
    private void getCompanyInfoFromServer(String companyId, final Callback<CompanyInfo> callback) {
        // For id "c1" the request path is "/companies/c1".
        String url = String.format(COMPANY_INFO, companyId);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<CompanyInfo>() {
            @Override
            public void onSuccess(CompanyInfo companyInfo) {
                // The single result is wrapped in a list so it goes through the same upsert path
                // as a sync batch. Because it is saved before the callback runs, a later
                // getCompanyInfoFromDb finds it.
                List<CompanyInfo> companyInfolist = new ArrayList<CompanyInfo>();
                companyInfolist.add(companyInfo);
                saveCompanyInfos(companyInfolist);
                if (callback != null) {
                    callback.onSuccess(companyInfo);
                }
                // After the callback runs, the stored company version is set from this one
                // company's version field rather than from a diff timestamp.
                VersionHelper.setVersion(taskDispatcher.getDbHelper(),
                        VersionHelper.ServiceType.COMPANY_VERSION, companyInfo.getVersion());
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
     * A synchronous read on the caller's thread. It returns null when no row has this uid, and
     * otherwise returns the first row mapped to a CompanyInfo.
     */
    public CompanyInfo getCompanyInfoFromDb(String companyId) {
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        String sql = "SELECT uid, name, full_name, address, version, portrait_url, email, " +
                "phone, member_count, parent_id, group_id, group_manager_id, level, hidden, int_p1, " +
                "int_p2, vchar_p3, type " +
                " FROM t_company where uid = ?";

        Cursor cursor = db.rawQuery(sql, new String[]{companyId});

        CompanyInfo companyInfo = null;

        if (cursor.moveToFirst()) {
            companyInfo = new CompanyInfo();
            companyInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
            companyInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            companyInfo.setFullName(cursor.getString(cursor.getColumnIndex("full_name")));
            companyInfo.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            companyInfo.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            companyInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            companyInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            companyInfo.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            companyInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("member_count")));
            companyInfo.setParentId(cursor.getString(cursor.getColumnIndex("parent_id")));
            companyInfo.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
            companyInfo.setGroupManagerId(cursor.getString(cursor.getColumnIndex("group_manager_id")));
            companyInfo.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
            companyInfo.setHidden(cursor.getInt(cursor.getColumnIndex("hidden")));
            companyInfo.setExtra1(cursor.getInt(cursor.getColumnIndex("int_p1")));
            companyInfo.setExtra2(cursor.getInt(cursor.getColumnIndex("int_p2")));
            companyInfo.setExtra3(cursor.getString(cursor.getColumnIndex("vchar_p3")));
            companyInfo.setCompanyType(CompanyType.getCompanyType(cursor.getInt(cursor.getColumnIndex("type"))));
        }
        cursor.close();
        return companyInfo;
    }

    /**
     * Like getCompanyInfoFromDb but keyed on group_id. The query has no ORDER BY, so when several
     * companies share a group id, which one is returned is up to SQLite.
     */
    public CompanyInfo getCompanyInfoByGroupFromDb(String groupId) {
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        String sql = "SELECT uid, name, full_name, address, version, portrait_url, email, " +
                "phone, member_count, parent_id, group_id, group_manager_id, level, hidden, int_p1, " +
                "int_p2, vchar_p3, type " +
                " FROM t_company where group_id = ?";

        Cursor cursor = db.rawQuery(sql, new String[]{groupId});

        CompanyInfo companyInfo = null;

        if (cursor.moveToFirst()) {
            companyInfo = new CompanyInfo();
            companyInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
            companyInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            companyInfo.setFullName(cursor.getString(cursor.getColumnIndex("full_name")));
            companyInfo.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            companyInfo.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            companyInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            companyInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            companyInfo.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            companyInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("member_count")));
            companyInfo.setParentId(cursor.getString(cursor.getColumnIndex("parent_id")));
            companyInfo.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
            companyInfo.setGroupManagerId(cursor.getString(cursor.getColumnIndex("group_manager_id")));
            companyInfo.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
            companyInfo.setHidden(cursor.getInt(cursor.getColumnIndex("hidden")));
            companyInfo.setExtra1(cursor.getInt(cursor.getColumnIndex("int_p1")));
            companyInfo.setExtra2(cursor.getInt(cursor.getColumnIndex("int_p2")));
            companyInfo.setExtra3(cursor.getString(cursor.getColumnIndex("vchar_p3")));
            companyInfo.setCompanyType(CompanyType.getCompanyType(cursor.getInt(cursor.getColumnIndex("type"))));
        }
        cursor.close();
        return companyInfo;
    }

    /**
     * Posts the lookup to the work handler. Unlike the other wrappers, it calls the callback
     * without a null check, so callers must pass a non-null callback; it may receive null when the
     * user has no membership rows.
     */
    public void getStaffCompanyInfos(final String userId, final SimpleResultCallback<List<CompanyInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<CompanyInfo> list = getStaffCompanyInfos(userId);
                callback.onSuccess(list);
            }
        });
    }

    /**
     * Reads every path of this member's rows with type 0 in t_organization_member and reduces each
     * path to a company id. It returns null, not an empty list, when there are none, because
     * getCompanyInfosFromDb does so for an empty id list. Companies come back in path order, and
     * repeated companies collapse to one.
     */
    public List<CompanyInfo> getStaffCompanyInfos(String userId) {
        SQLiteDatabase database = taskDispatcher.getDbHelper().getReadableDatabase();
        String sql = "select path from t_organization_member where type = 0 and member_id = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{userId});
        ArrayList<String> companyIds = new ArrayList<String>();
        while (cursor.moveToNext()) {
            companyIds.add(getCompanyId(cursor.getString(0)));
        }
        cursor.close();
        List<CompanyInfo> companyInfos = CompanyTask.getInstance().getCompanyInfosFromDb(companyIds);
        return companyInfos;
    }

    /**
     * A path is a ";;;"-joined list of "type;;id" segments. With two or more segments, the second
     * segment's type decides the result: if it is DEPARTMENT, the first segment's id is returned;
     * otherwise the second segment's id is. For example, with path "T0;;A;;;T1;;B", the result is
     * A when T1 is the department value and B for any other value. A single-segment path yields
     * its own id.
     */
    private String getCompanyId(String path) {
        String[] nodeInfoList = path.split(";;;");
        String typeAndId = "";
        if (nodeInfoList.length > 1) {
            String typeString = nodeInfoList[INDEPENDENT_COMPANY_INDEX].substring(0, nodeInfoList[INDEPENDENT_COMPANY_INDEX].indexOf(";;"));
            // The type text must be an integer, or parseInt throws NumberFormatException.
            int type = Integer.parseInt(typeString);
            if (type == OrganizationType.DEPARTMENT.getValue()) {
                typeAndId = nodeInfoList[ROOT_COMPANY_INDEX];
            } else {
                typeAndId = nodeInfoList[INDEPENDENT_COMPANY_INDEX];
            }
        } else if (nodeInfoList.length > 0) {
            typeAndId = nodeInfoList[ROOT_COMPANY_INDEX];
        }
        // The id is everything after the first ";;" in the chosen segment, so "T1;;B" gives "B".
        int idindex = typeAndId.indexOf(";;");
        return typeAndId.substring(";;".length() + idindex);
    }

    /**
     * Posts the root company query to the work handler and delivers the list, which is never null,
     * to the callback if one is given.
     */
    public void getAllRootCompaniesFromDb(final SimpleResultCallback<List<CompanyInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<CompanyInfo> companyInfoList = getAllRootCompaniesFromDb();
                if (callback != null) {
                    callback.onSuccess(companyInfoList);
                }
            }
        });
    }

    /**
     * Selects companies with no parent_id plus every INDEPENDENT company. The left join supplies
     * dorder for ordering; companies without a membership row get NULL, which SQLite sorts first
     * in ascending order. A company produces one result row per matching membership row. full_name
     * is not read, and parent_id and type are qualified and aliased so that getColumnIndex
     * resolves them to the t_company values.
     */
    public List<CompanyInfo> getAllRootCompaniesFromDb() {
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        List<CompanyInfo> companyInfoList = new ArrayList<CompanyInfo>();
        String sql = "SELECT uid, name, full_name, address, version, portrait_url, email, " +
                "phone, member_count, group_id, group_manager_id, level, hidden, int_p1, " +
                "int_p2, vchar_p3, t_company.parent_id as parent_id, t_company.type as type, t_organization_member.dorder FROM t_company " +
                "left join t_organization_member ON t_company.uid = t_organization_member.member_id " +
                "where t_company.parent_id is null OR t_company.type = ? order by t_organization_member.dorder";

        Cursor cursor = null;
        cursor = db.rawQuery(sql, new String[]{String.valueOf(CompanyType.INDEPENDENT.getValue())});// 获取根企业
        while (cursor.moveToNext()) {
            CompanyInfo companyInfo = new CompanyInfo();
            companyInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
            companyInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            companyInfo.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            companyInfo.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            companyInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            companyInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            companyInfo.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            companyInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("member_count")));
            companyInfo.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
            companyInfo.setGroupManagerId(cursor.getString(cursor.getColumnIndex("group_manager_id")));
            companyInfo.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
            companyInfo.setHidden(cursor.getInt(cursor.getColumnIndex("hidden")));
            companyInfo.setExtra1(cursor.getInt(cursor.getColumnIndex("int_p1")));
            companyInfo.setExtra2(cursor.getInt(cursor.getColumnIndex("int_p2")));
            companyInfo.setExtra3(cursor.getString(cursor.getColumnIndex("vchar_p3")));
            companyInfo.setParentId(cursor.getString(cursor.getColumnIndex("parent_id")));
            companyInfo.setCompanyType(CompanyType.getCompanyType(cursor.getInt(cursor.getColumnIndex("type"))));
            companyInfoList.add(companyInfo);
        }
        cursor.close();
        return companyInfoList;
    }

    /**
     * Returns an empty list when the keyword is empty, or when it is empty after escaping.
     * Otherwise it returns companies whose name or initials contain the keyword, or whose full
     * pinyin contains "$" directly followed by the keyword. Results are sorted by full pinyin with
     * "|" removed, and uid breaks ties so that order is stable.
     */
    public List<SearchOrganizationInfo> searchCompanyFromDb(String keyword) {
        List<SearchOrganizationInfo> organizationInfoList = new ArrayList<SearchOrganizationInfo>();
        if (!TextUtils.isEmpty(keyword)) {
            // The unescaped keyword is kept for highlighting, because escape characters would not
            // appear in the displayed name.
            String originKeyword = keyword;
            keyword = DbHelper.sqliteEscape(keyword);
            if (!TextUtils.isEmpty(keyword)) {
                SQLiteDatabase database = taskDispatcher.getDbHelper().getReadableDatabase();
                String sql = "SELECT uid, name, member_count, portrait_url, REPLACE(name_pinyin_full,'|','') as full, type from t_company";
                sql += " WHERE (name LIKE ? ESCAPE '/' OR name_pinyin_initial LIKE ? ESCAPE '/' OR name_pinyin_full LIKE ? ESCAPE '/')";
                sql += " ORDER BY full ASC, uid ASC";
                String containsPattern = "%" + keyword + "%";
                // Every pattern uses ESCAPE '/', so escaped wildcard characters in the keyword are
                // matched literally.
                String[] args = new String[]{containsPattern, containsPattern, "%$" + keyword + "%"};
                Cursor cursor = database.rawQuery(sql, args);
                while (cursor.moveToNext()) {
                    SearchOrganizationInfo searchOrganizationInfo = new SearchOrganizationInfo();
                    searchOrganizationInfo.setId(cursor.getString(0));
                    String name = cursor.getString(1);
                    searchOrganizationInfo.setName(name);
                    searchOrganizationInfo.setCount(cursor.getInt(2));
                    searchOrganizationInfo.setPortraitUrl(cursor.getString(3));
                    searchOrganizationInfo.setNamePinYinFull(cursor.getString(4));
                    // A row matched only through pinyin can have no range in the name, and then no
                    // match start or end is set.
                    if (name != null) {
                        SearchUtils.Range range = SearchUtils.rangeOfKeyword(name, originKeyword);
                        if (range != null) {
                            searchOrganizationInfo.setNameMatchStart(range.getStart());
                            // The stored match end is one past range.getEnd().
                            searchOrganizationInfo.setNameMatchEnd(range.getEnd() + 1);
                        }
                    }
                    CompanyType companyType = CompanyType.getCompanyType(cursor.getInt(5));
                    // Only INDEPENDENT maps to INDEPENDENT_COMPANY; every other stored type,
                    // including an unknown value, is reported as NORMAL_COMPANY.
                    if (companyType == CompanyType.INDEPENDENT) {
                        searchOrganizationInfo.setOrganizationType(OrganizationType.INDEPENDENT_COMPANY);
                    } else {
                        searchOrganizationInfo.setOrganizationType(OrganizationType.NORMAL_COMPANY);
                    }
                    organizationInfoList.add(searchOrganizationInfo);
                }
                cursor.close();
            }
        }
        return organizationInfoList;
    }
}
