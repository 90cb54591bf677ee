/*
 * Holds the state of one people-picking session as a process-wide singleton: which staff ids and
 * phone contacts are checked, which may not be checked, and the organization paths of both. The UI
 * uses this state to ask for per-person, per-group and per-department check states. A session
 * begins with startPick, which validates and resets the sets, and ends with shutdownPick, which
 * nulls them. Check and uncheck requests fetch staff paths or staff info asynchronously and apply
 * the change in the UI-thread callback, where the limit is tested, the sets are updated, weakly
 * held status listeners are notified and the PickStaffListener is told the ids. In phone-contact
 * mode, staff and contacts are kept in step through lookups by id or phone number, and the limit
 * counts both kinds together.
 */
package cn.quataren.npc.rce.picker;

import android.text.TextUtils;

import cn.quataren.npc.rce.picker.organization.CheckStatus;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.conference.model.PhoneContact;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationStaffMemberPath;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.IAM;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 选人管理类
 */
public class PickManager {
    private static final String TAG = PickManager.class.getSimpleName();
    private static PickManager pickManager;
    /**
     * Maximum number of checked entries. It stays at Integer.MAX_VALUE until startPick sets it,
     * and is one less than the passed limit when self takes a slot.
     */
    private int limit = Integer.MAX_VALUE;
    private PickStaffListener pickStaffListener;
    /**
     * Values for selfCheckFlag. With either UNCHECKABLE flag the current user is put into the
     * uncheckable set. BUT_INCLUDE also reserves one limit slot and adds self to
     * getCheckedStaffIdsIncludeSelf, while CHECKABLE lets self be checked like anyone else.
     */
    public static final int FLAG_SELF_UNCHECKABLE_AND_NOT_INCLUDE = 0;
    public static final int FLAG_SELF_UNCHECKABLE_BUT_INCLUDE = 1;
    public static final int FLAG_SELF_CHECKABLE = 2;
    private int selfCheckFlag;
    private Set<String> checkedStaffIds;         //记录用户选中的人员ID
    /**
     * One staff member may appear here under several paths. Department check states are computed
     * by prefix-matching these paths.
     */
    private Set<OrganizationStaffMemberPath> checkedStaffPaths;    //记录选中的人员路径
    private String selfId;
    private Set<String> uncheckableStaffIds;    //记录不可选中的人员
    /**
     * Filled only by loadStaffPath, and used like checkedStaffPaths when computing department
     * states.
     */
    private Set<OrganizationStaffMemberPath> uncheckableStaffPaths;
    private Set<String> initialCheckedStaffIds; //记录初始选中ID

    private boolean withPhoneContactMode;//判断是否是手机联系人模式

    private Set<PhoneContact> checkedPhoneContacts;       //记录用户选中的手机联系人

    private Set<PhoneContact> initialCheckedPhoneContacts;//记录初始选中手机联系人
    private Set<PhoneContact> uncheckablePhoneContacts;   //记录不可选中的手机联系人

    private PickManager() {
    }

    /**
     * Lazily created under the class lock. Every caller shares the same state, so only one pick
     * session can be active and startPick overwrites any earlier one.
     */
    public static synchronized PickManager getInstance() {
        if (pickManager == null) {
            pickManager = new PickManager();
        }
        return pickManager;
    }

    /**
     * Phone-contact variant. It builds the contact sets first so the initial contacts are checked,
     * and their staff counterparts looked up, before the staff-level overload resets and validates
     * the staff sets. Both contact lists are copied into sets, so duplicates collapse.
     */
    public void startPick(List<String> initialCheckedStaffIds, List<PhoneContact> initialCheckedPhoneContacts
            , List<String> uncheckableStaffIds, List<PhoneContact> uncheckablePhoneContacts, int limit, int selfCheckFlag, boolean withPhoneContactMode) {

        this.withPhoneContactMode = withPhoneContactMode;
        // A fresh set per session. It must exist before toCheckPhoneContactList adds the initial
        // contacts below.
        this.checkedPhoneContacts = new HashSet<PhoneContact>();

        this.initialCheckedPhoneContacts = new HashSet<PhoneContact>(initialCheckedPhoneContacts);
        this.uncheckablePhoneContacts = new HashSet<PhoneContact>(uncheckablePhoneContacts);

        this.limit = limit;
        if (this.initialCheckedPhoneContacts != null) {
            // This runs before the staff-level startPick, so this.limit is set to the passed
            // limit first and the initial contacts are checked against it.
            toCheckPhoneContactList(initialCheckedPhoneContacts);
        }
        // Delegates with the same limit; that overload assigns this.limit again and may then lower
        // it for self.
        startPick(initialCheckedStaffIds, uncheckableStaffIds, limit, selfCheckFlag);

    }

    /**
     * Starts a staff-only session, or finishes the phone-contact one. Checked ids are added before
     * the self test so that test sees them, and self joins the uncheckable set only after both
     * validations have run.
     */
    public void startPick(List<String> initialCheckedStaffIds, List<String> uncheckableStaffIds, int limit, int selfCheckFlag) {
        RceLog.i(TAG, "startPick()");

        if (limit < 1) {
            throw new IllegalArgumentException("limit must greater than 1");
        }

        // The size test runs on the raw list, so duplicate ids count more than once here although
        // the set below keeps one of each; e.g. limit 2 with [a, a, b] is rejected.
        if (initialCheckedStaffIds != null && initialCheckedStaffIds.size() > limit) {
            throw new IllegalArgumentException("initialCheckedStaffIds.size() > limit");
        }

        // In phone-contact mode, addCheckedStaffList also queues a staff-info lookup that adds
        // each initial staff member as a checked phone contact when it returns.
        checkedStaffIds = new HashSet<>();
        if (initialCheckedStaffIds != null) {
            addCheckedStaffList(new HashSet<String>(initialCheckedStaffIds));
            // A separate copy, so later checking and unchecking leave the initial selection
            // unchanged for callers comparing against it.
            this.initialCheckedStaffIds = new HashSet<>();
            this.initialCheckedStaffIds.addAll(initialCheckedStaffIds);

        }

        // Read once per session from the IM layer and reused by every later self test.
        selfId = IMTask.IMLibApi.getCurrentUserId();
        this.selfCheckFlag = selfCheckFlag;
        if (selfCheckFlag != FLAG_SELF_CHECKABLE && checkedStaffIds.contains(selfId)) {
            throw new IllegalArgumentException("self is not checkable, but in initialCheckedStaffIds");
        }

        // Paths start empty; toCheckStaff, toCheckDepart and loadStaffPath fill them.
        checkedStaffPaths = new HashSet<>();

        this.uncheckableStaffIds = new HashSet<>();
        if (uncheckableStaffIds != null) {
            this.uncheckableStaffIds.addAll(uncheckableStaffIds);
            // In phone mode, converts the caller's uncheckable ids into uncheckable phone
            // contacts. The id list is copied at this call, before self is added below, so self is
            // not converted here.
            initUncheckablePhoneContacts(this.uncheckableStaffIds);
        }

        if (selfCheckFlag == FLAG_SELF_CHECKABLE && this.uncheckableStaffIds.contains(selfId)) {
            throw new IllegalArgumentException("slef is checkable, but in uncheckableStaffIds");
        }

        uncheckableStaffPaths = new HashSet<>();

        this.limit = limit;
        // From here on limit is reduced by the slot for self, e.g. limit 10 with
        // FLAG_SELF_UNCHECKABLE_BUT_INCLUDE leaves this.limit at 9. Checked ids, initial ones
        // included, are counted against it when checking.
        if (selfCheckFlag != FLAG_SELF_CHECKABLE) {
            this.uncheckableStaffIds.add(selfId);
        }

        if (selfCheckFlag == FLAG_SELF_UNCHECKABLE_BUT_INCLUDE) {
            this.limit--;
        }

        // A new list per session, so listeners registered before this call are dropped and
        // registration before the first startPick is ignored.
        onCheckStatusUpdateListeners = new ArrayList<>();
    }

    /**
     * After this, getStaffCheckStatus reports UN_CHECKED, listener registration is ignored and
     * toCheckDepart callbacks still in flight return early. selfId, limit, selfCheckFlag and the
     * initial staff ids are left as they were.
     */
    public void shutdownPick() {
        RceLog.i(TAG, "shutdownPick()");

        checkedStaffIds = null;
        checkedStaffPaths = null;
        uncheckableStaffIds = null;
        uncheckableStaffPaths = null;
        pickStaffListener = null;
        onCheckStatusUpdateListeners = null;
        checkedPhoneContacts = null;
        initialCheckedPhoneContacts = null;
        uncheckablePhoneContacts = null;
        withPhoneContactMode = false;
    }

    /**
     * Must be set before any staff or department check, which throws IllegalStateException without
     * it.
     */
    public void setPickStaffListener(PickStaffListener pickStaffListener) {
        this.pickStaffListener = pickStaffListener;
    }

    /**
     * Asynchronous: the checked set changes only when the staff paths arrive, and nothing at all
     * happens for an uncheckable id.
     */
    public void checkStaff(String id, boolean toCheck) {
        toCheckStaff(id, toCheck);
    }

    public void checkOrganization(String id, boolean toCheck) {
        toCheckDepart(id, toCheck);
    }


    /**
     * Under BUT_INCLUDE self never enters checkedStaffIds, so it is added to the returned copy
     * here; e.g. checked {a, b} gives {a, b, self}.
     */
    public Set<String> getCheckedStaffIdsIncludeSelf() {
        Set<String> checkedIds = new HashSet<>(checkedStaffIds);
        if (selfCheckFlag == FLAG_SELF_UNCHECKABLE_BUT_INCLUDE) {
            checkedIds.add(selfId);
        }

        return checkedIds;
    }

    /**
     * 获取已选中的ID列表，
     */
    public Set<String> getCheckedStaffIds() {
        // Returns a copy, or an empty set once the session is shut down, so callers may modify it
        // freely.
        HashSet<String> set = new HashSet<>();
        if (checkedStaffIds != null) {
            set = new HashSet<>(checkedStaffIds);
        }
        return set;
    }

    /**
     * Returns the live set, which includes self unless self is checkable. Changes made by a caller
     * alter the session.
     */
    public Set<String> getUncheckableStaffIds() {
        return uncheckableStaffIds;
    }


    /**
     * 获取初始选中ID列表
     */
    public Set<String> getInitialCheckedStaffIds() {
        return initialCheckedStaffIds;
    }

    /**
     * Replaces the checked ids, then reloads the paths of both checked and uncheckable staff under
     * the given root company. This reload is needed because setCheckedStaffIds clears all paths,
     * and department states depend on them.
     */
    public void setCompanyCheckedStaffIds(final String rootCompanyId, final Set<String> checkedIds) {
        setCheckedStaffIds(checkedIds);
        loadStaffPath(rootCompanyId, checkedStaffIds, uncheckableStaffIds);
    }

    /**
     * Does nothing before startPick or after shutdownPick. The new ids get no limit test. In phone
     * mode, matching contacts are added asynchronously, while contacts checked earlier stay in
     * checkedPhoneContacts.
     */
    public void setCheckedStaffIds(Set<String> checkedIds) {
        if (checkedStaffIds != null) {
            checkedStaffIds.clear();
            if (checkedIds != null) {
                addCheckedStaffList(checkedIds);
            }
            checkedStaffPaths.clear();
            uncheckableStaffPaths.clear();
        }
    }

    /**
     * 获取人员的选中状态，
     */
    public CheckStatus getStaffCheckStatus(String id) {
        // Checked wins over uncheckable when an id is in both sets. Null sets after shutdown give
        // UN_CHECKED.
        return checkedStaffIds != null && checkedStaffIds.contains(id) ? CheckStatus.CHECKED : uncheckableStaffIds != null && uncheckableStaffIds.contains(id) ? CheckStatus.UN_CHECKABLE : CheckStatus.UN_CHECKED;
    }

    /**
     * Null or empty input counts as all checked.
     */
    public boolean isAllCheckedIgnoreUncheckable(Set<String> ids) {
        boolean result = true;
        if (ids != null && !ids.isEmpty()) {
            // Removes from the caller's set itself, so the argument is changed by this call.
            ids.removeAll(uncheckableStaffIds);//忽略不可选中的人员
            result = checkedStaffIds.containsAll(ids);//判断剩下的是不是都包含在选中集合里
        }
        return result;
    }

    /**
     * 获取临时分组，人员的选中状态，
     */
    public CheckStatus getTempMemberCheckStatus(ArrayList<String> staffIds) {
        // Counts how many of the group's ids are checked and how many are uncheckable, then picks
        // a state. For example, 3 ids with 1 checked and 1 uncheckable sum to 2 < 3, giving
        // PART_CHECKED. 2 checked plus 1 uncheckable sum to 3, which also gives PART_CHECKED.
        int checkedMemberCount = 0;
        int uncheckableMemberCount = 0;
        CheckStatus checkStatus = CheckStatus.UN_CHECKED;

        for (String staffId : staffIds) {
            if (checkedStaffIds.contains(staffId)) {
                checkedMemberCount++;
            }
        }

        for (String staffId : staffIds) {
            if (uncheckableStaffIds.contains(staffId)) {
                uncheckableMemberCount++;
            }
        }

        //所有人都有确定的状态
        if (checkedMemberCount + uncheckableMemberCount == staffIds.size()) {
            //全部选中
            if (checkedMemberCount == staffIds.size()) {
                // Only when every id is checked; a single uncheckable member drops the group to
                // PART_CHECKED.
                checkStatus = CheckStatus.CHECKED;
            } else if (checkedMemberCount > 0) {
                //部分选中
                checkStatus = CheckStatus.PART_CHECKED;
            } else if (uncheckableMemberCount == staffIds.size()) {
                //全部不可更改
                checkStatus = CheckStatus.UN_CHECKABLE;
            } else if (uncheckableMemberCount > 0) {
                //部分不可更改
                checkStatus = CheckStatus.UN_CHECKABLE;
            } else {
                checkStatus = CheckStatus.UN_CHECKED;
            }
        } else if (checkedMemberCount + uncheckableMemberCount < staffIds.size()) {
            //有些人没有确定的状态
            if (checkedMemberCount > 0) {
                //部分选中
                checkStatus = CheckStatus.PART_CHECKED;
            } else if (uncheckableMemberCount > 0) {
                //部分不可更改
                checkStatus = CheckStatus.PART_UNCHECKABLE;
            } else {
                checkStatus = CheckStatus.UN_CHECKED;
            }
        }
        // If an id is both checked and uncheckable, the sum can exceed the size, neither branch
        // runs and UN_CHECKED is returned. An empty group gives CHECKED, since 0 equals 0.
        return checkStatus;
    }


    /**
     * For a staff entry, the state comes from set membership and permission. For a department or
     * company, it is derived by matching the paths of checked and uncheckable staff against the
     * entry's own path, with executives counted as settled.
     */
    public CheckStatus getOrganizationMemberCheckStatus(final OrganizationMemberInfo memberInfo) {
        CheckStatus checkStatus = CheckStatus.UN_CHECKED;
        if (memberInfo.getType() == OrganizationType.STAFF) {
            // Staff the IAM check refuses are DISABLED unless they are already checked or
            // uncheckable; the tests below override it.
            if (!IAM.granted(memberInfo.getId(), memberInfo.isExecutive())) {
                checkStatus = CheckStatus.DISABLED;
            }

            if (checkedStaffIds.contains(memberInfo.getId())) {
                checkStatus = CheckStatus.CHECKED;
            } else if (uncheckableStaffIds.contains(memberInfo.getId())) {
                checkStatus = CheckStatus.UN_CHECKABLE;
            }
        } else {
            String organizationPath = null;
            // Only the first organization path is used to build the prefix, so an entry reachable
            // by several paths is matched under the first one alone.
            List<String> paths = OrganizationTask.getInstance().getOrganizationPath(memberInfo.getId());
            if (paths.size() > 0) {
                organizationPath = paths.get(0);
            }

            // The prefix is parent path, ';;;', type value, ';;', id, or just type, ';;', id when
            // there is no parent path. Staff paths under this entry begin with it.
            StringBuilder pathBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(organizationPath)) {
                pathBuilder.append(organizationPath)
                        .append(";;;");
            }

            String type;
            if (memberInfo.getType() == OrganizationType.INDEPENDENT_COMPANY) {
                type = String.valueOf(OrganizationType.NORMAL_COMPANY.getValue()); //工作圈中独立组织架构 与 普通企业同样对待
            } else {
                type = String.valueOf(memberInfo.getType().getValue());
            }

            pathBuilder.append(type)
                    .append(";;")
                    .append(memberInfo.getId());

            organizationPath = pathBuilder.toString();

            // Counts distinct staff ids, since one person can have several matching paths.
            HashSet<String> checkedIds = new HashSet<>();
            for (OrganizationStaffMemberPath checkedStaffPath : checkedStaffPaths) {
                if (checkedStaffPath.getDepartPath().startsWith(organizationPath)) {
                    if (!checkedIds.contains(checkedStaffPath.getId())) {
                        checkedIds.add(checkedStaffPath.getId());
                    }
                }
            }

            int checkedMemberCount = checkedIds.size();

            HashSet<String> uncheckableIds = new HashSet<>();
            for (OrganizationStaffMemberPath uncheckableStaffPath : uncheckableStaffPaths) {
                if (uncheckableStaffPath.getDepartPath().startsWith(organizationPath)) {
                    if (!uncheckableIds.contains(uncheckableStaffPath.getId())) {
                        uncheckableIds.add(uncheckableStaffPath.getId());
                    }
                }
            }
            int uncheckableMemberCount = uncheckableIds.size();
            // Executives are treated as already settled. For example, memberCount 5,
            // executiveCount 1, 2 checked and 0 uncheckable gives 3 < 5, so PART_CHECKED. 4
            // checked gives 5 == 5, but 4 is not 5, so the result is still PART_CHECKED. A sum
            // above memberCount leaves UN_CHECKED.
            if (checkedMemberCount + uncheckableMemberCount + memberInfo.getExecutiveCount() < memberInfo.getMemberCount()) {
                if (checkedMemberCount > 0) {
                    checkStatus = CheckStatus.PART_CHECKED;
                } else if (uncheckableMemberCount > 0) {
                    checkStatus = CheckStatus.PART_UNCHECKABLE;
                } else {
                    checkStatus = CheckStatus.UN_CHECKED;
                }
            } else if (checkedMemberCount + uncheckableMemberCount + memberInfo.getExecutiveCount() == memberInfo.getMemberCount()) {
            /*
            所有人都有确定的状态
             */
                if (checkedMemberCount == memberInfo.getMemberCount()) {
                    // CHECKED requires the checked count alone to equal memberCount; executives do
                    // not count toward it here.
                    checkStatus = CheckStatus.CHECKED;
                } else if (checkedMemberCount > 0) {
                    //部分选中
                    checkStatus = CheckStatus.PART_CHECKED;
                } else if (uncheckableMemberCount == memberInfo.getMemberCount()) {
                    //全部不可更改
                    checkStatus = CheckStatus.UN_CHECKABLE;
                } else if (uncheckableMemberCount > 0) {
                    //部分不可更改
                    checkStatus = CheckStatus.UN_CHECKABLE;
                } else {
                    checkStatus = CheckStatus.UN_CHECKED;
                }
            }
        }
        return checkStatus;
    }

    /**
     * Uncheckable ids are ignored without any callback. Otherwise the staff's paths are fetched
     * first, and the limit is tested in the callback against the state at that moment, not at
     * request time.
     */
    private void toCheckStaff(final String id, final boolean checked) {
        if (!uncheckableStaffIds.contains(id)) {
            if (pickStaffListener == null) {
                throw new IllegalStateException("pickStaffListener must not be null");
            }
            OrganizationTask.getInstance().getStaffPaths(id, new SimpleResultCallback<List<OrganizationStaffMemberPath>>() {
                @Override
                public void onSuccessOnUiThread(List<OrganizationStaffMemberPath> organizationStaffMemberPaths) {
                    if (checked) {

                        if (withPhoneContactMode) {
                            // In phone mode the count is the merged list of checked staff and
                            // unmatched contacts, so the limit covers both. For example, limit 9
                            // with 9 entries gives 10 > 9; 10 is reported and nothing changes.
                            int phonecount = getCheckedContactsAndPhones().size();
                            if (phonecount + 1 > limit) {
                                pickStaffListener.onPickStaffOverMaxLimit(phonecount + 1);
                                return;
                            }
                        } else {
                            if (checkedStaffIds.size() + 1 > limit) {
                                pickStaffListener.onPickStaffOverMaxLimit(checkedStaffIds.size() + 1);
                                return;
                            }
                        }

                        // The id is added only if at least one of its paths passes the IAM check,
                        // and each granted path is recorded. With no paths at all, the id is added
                        // without the IAM check.
                        if (organizationStaffMemberPaths != null && !organizationStaffMemberPaths.isEmpty()) {
                            for (OrganizationStaffMemberPath memberPath : organizationStaffMemberPaths) {
                                if (IAM.granted(memberPath.getId(), memberPath.isExecutive())) {
                                    addCheckedStaffId(id);
                                    checkedStaffPaths.add(memberPath);
                                }
                            }
                        } else {
                            addCheckedStaffId(id);
                        }
                    } else {
                        removeCheckedStaffId(id);
                        // Removes every path returned for this staff member.
                        checkedStaffPaths.removeAll(organizationStaffMemberPaths);
                    }
                    notifyCheckStatusUpdated();
                    List<String> checkList = new ArrayList<>();
                    checkList.add(id);
                    // The listener hears the id with the requested state even when no path was
                    // granted and nothing was added.
                    pickStaffListener.onPickStaff(checkList, checked);
                }
            });
        }

    }

    /**
     * Mirror of toCheckStaff, used when a phone contact is checked or unchecked. It writes
     * checkedStaffIds directly instead of through addCheckedStaffId, so no staff-info lookup adds
     * a second contact for the same person. It tests no limit of its own.
     */
    private void toCheckStaffSyncByPhoneContact(final String id, final boolean checked) {
        if (!uncheckableStaffIds.contains(id)) {
            if (pickStaffListener == null) {
                throw new IllegalStateException("pickStaffListener must not be null");
            }
            OrganizationTask.getInstance().getStaffPaths(id, new SimpleResultCallback<List<OrganizationStaffMemberPath>>() {
                @Override
                public void onSuccessOnUiThread(List<OrganizationStaffMemberPath> organizationStaffMemberPaths) {
                    if (checked) {
                        if (organizationStaffMemberPaths != null && !organizationStaffMemberPaths.isEmpty()) {
                            for (OrganizationStaffMemberPath memberPath : organizationStaffMemberPaths) {
                                if (IAM.granted(memberPath.getId(), memberPath.isExecutive())) {
                                    checkedStaffIds.add(id);
                                    checkedStaffPaths.add(memberPath);
                                }
                            }
                        } else {
                            checkedStaffIds.add(id);
                        }
                    } else {
                        checkedStaffIds.remove(id);
                        checkedStaffPaths.removeAll(organizationStaffMemberPaths);
                    }
                    notifyCheckStatusUpdated();
                    List<String> checkList = new ArrayList<>();
                    checkList.add(id);
                    pickStaffListener.onPickStaff(checkList, checked);
                }
            });
        }

    }

    /**
     * Checks or unchecks all staff in an organization. Checking is all-or-nothing: the resulting
     * set is precomputed, and the whole request is refused if it would exceed the limit.
     */
    private void toCheckDepart(final String id, final boolean checked) {
        if (pickStaffListener == null) {
            throw new IllegalStateException("pickStaffListener must not be null");
        }

        OrganizationTask.getInstance().getStaffPathsInOrganization(id, null, new SimpleResultCallback<List<OrganizationStaffMemberPath>>() {
            @Override
            public void onSuccessOnUiThread(List<OrganizationStaffMemberPath> organizationStaffMemberPaths) {
                // The session may have been shut down while the request was pending.
                if (checkedStaffIds == null) {
                    return;
                }
                List<String> checkList = new ArrayList<>();
                if (checked) {//预检查算法
                    // Union of the current checked ids and every granted, checkable member. It is
                    // used only to count the result before anything is changed.
                    Set<String> tmpIds = new HashSet<>(checkedStaffIds);
                    for (OrganizationStaffMemberPath memberPath : organizationStaffMemberPaths) {
                        if (!uncheckableStaffIds.contains(memberPath.getId())) {
                            if (!checkedStaffIds.contains(memberPath.getId()) && IAM.granted(memberPath.getId(), memberPath.isExecutive())) {
                                tmpIds.add(memberPath.getId());
                            }
                        }
                    }

                    if (withPhoneContactMode) {
                        int phonecount = getCheckedContactsAndPhones().size();
                        // Only the newly added members are put on top of the merged count. For
                        // example, 3 checked staff, a merged count of 5 and 4 new members give
                        // tmpIds 7, and 7 - 3 + 5 = 9 is refused for limit 8.
                        if (tmpIds.size() - checkedStaffIds.size() + phonecount > limit) {
                            pickStaffListener.onPickStaffOverMaxLimit(phonecount + 1);
                            return;
                        }
                    } else {
                        if (tmpIds.size() > limit) {
                            pickStaffListener.onPickStaffOverMaxLimit(tmpIds.size());
                            return;
                        }
                    }

                    for (OrganizationStaffMemberPath memberPath : organizationStaffMemberPaths) {
                        if (!uncheckableStaffIds.contains(memberPath.getId())) {
                            boolean granted = IAM.granted(memberPath.getId(), memberPath.isExecutive());
                            if (!checkedStaffIds.contains(memberPath.getId()) && granted) {
                                addCheckedStaffId(memberPath.getId());
                                checkList.add(memberPath.getId());
                            }

                            // Paths are added even for members already checked, so a person
                            // checked individually gains this department's path too.
                            if (!checkedStaffPaths.contains(memberPath) && granted) {
                                checkedStaffPaths.add(memberPath);
                            }
                        }
                    }
                } else {
                    // Unchecking skips the uncheckable and IAM tests and reports the id of every
                    // member path. checkList can therefore hold ids that were never checked, and
                    // repeat an id that has several paths.
                    for (OrganizationStaffMemberPath memberPath : organizationStaffMemberPaths) {
                        checkedStaffPaths.remove(memberPath);
                        removeCheckedStaffId(memberPath.getId());
                        checkList.add(memberPath.getId());
                    }
                }
                notifyCheckStatusUpdated();
                if (pickStaffListener != null) {
                    pickStaffListener.onPickStaff(checkList, checked);
                }
            }
        });
    }

    /**
     * Fetches, in one request, the paths under rootCompanyId of both checked and uncheckable ids.
     * Any returned path whose id is not in the passed checked collection is filed as uncheckable.
     * Nothing is requested when both collections are empty. The parameters shadow the fields of
     * the same name.
     */
    private void loadStaffPath(String rootCompanyId, final Collection<String> checkedStaffIds, final Collection<String> uncheckableStaffIds) {
        List<String> toLoadStaffIds = new ArrayList<>();
        if (checkedStaffIds != null) {
            toLoadStaffIds.addAll(checkedStaffIds);
        }

        if (uncheckableStaffIds != null) {
            toLoadStaffIds.addAll(uncheckableStaffIds);
        }

        if (!toLoadStaffIds.isEmpty()) {
            OrganizationTask.getInstance().getStaffPathsInOrganization(rootCompanyId, toLoadStaffIds, new SimpleResultCallback<List<OrganizationStaffMemberPath>>() {
                @Override
                public void onSuccessOnUiThread(List<OrganizationStaffMemberPath> organizationStaffMemberPaths) {
                    for (OrganizationStaffMemberPath memberPath : organizationStaffMemberPaths) {
                        if (checkedStaffIds.contains(memberPath.getId())) {
                            checkedStaffPaths.add(memberPath);
                        } else {
                            uncheckableStaffPaths.add(memberPath);
                        }
                    }
                    notifyCheckStatusUpdated();
                }
            });
        }
    }

    /**
     * Held as weak references so the manager does not keep a registered listener alive. Cleared
     * references stay in the list and are skipped when notifying.
     */
    private List<WeakReference<OnCheckStatusUpdateListener>> onCheckStatusUpdateListeners;

    /**
     * Ignored for a null listener or when no session list exists. The same listener registered
     * twice is notified twice.
     */
    public void registerOnCheckStatusUpdateListener(OnCheckStatusUpdateListener onCheckStatusUpdateListener) {
        if (onCheckStatusUpdateListener != null && onCheckStatusUpdateListeners != null) {
            WeakReference<OnCheckStatusUpdateListener> weakReference = new WeakReference<>(onCheckStatusUpdateListener);
            onCheckStatusUpdateListeners.add(weakReference);
        }
    }

    /**
     * Removes every entry pointing at this exact instance, compared by identity.
     */
    public void unRegisterOnCheckStatusUpdateListener(OnCheckStatusUpdateListener onCheckStatusUpdateListener) {
        if (onCheckStatusUpdateListener != null && onCheckStatusUpdateListeners != null) {
            Iterator<WeakReference<OnCheckStatusUpdateListener>> iterator = onCheckStatusUpdateListeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<OnCheckStatusUpdateListener> weakReference = iterator.next();
                if (weakReference.get() != null && weakReference.get() == onCheckStatusUpdateListener) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Iterates the list with an ArrayList iterator, so a listener must not register or unregister
     * from inside onCheckStatusUpdate; modifying the list during iteration makes the iterator
     * throw ConcurrentModificationException.
     */
    private void notifyCheckStatusUpdated() {
        if (onCheckStatusUpdateListeners != null) {
            for (WeakReference<OnCheckStatusUpdateListener> onCheckStatusUpdateListenerWeakReference : onCheckStatusUpdateListeners) {
                if (onCheckStatusUpdateListenerWeakReference.get() != null) {
                    onCheckStatusUpdateListenerWeakReference.get().onCheckStatusUpdate();
                }
            }
        }
    }

    /**
     * Carries no data; implementations query the manager for the new states.
     */
    public interface OnCheckStatusUpdateListener {
        void onCheckStatusUpdate();
    }

    /**
     * In phone mode, the matching contact is added when the staff info arrives, unless it is an
     * uncheckable contact. That addition notifies no listener.
     */
    private void addCheckedStaffId(final String id) {
        checkedStaffIds.add(id);
        if (withPhoneContactMode) {
            UserTask.getInstance().getStaffInfo(id, new SimpleResultCallback<StaffInfo>() {
                @Override
                public void onSuccessOnUiThread(StaffInfo staffInfo) {
                    if (staffInfo != null)
                        addCheckedPhoneContact(converByStaffInfo(staffInfo));
                }
            });
        }
    }

    /**
     * In phone mode, the contact built from the staff info is removed by PhoneContact equality,
     * and listeners are notified again once it is gone.
     */
    private void removeCheckedStaffId(String id) {
        checkedStaffIds.remove(id);

        if (withPhoneContactMode) {
            UserTask.getInstance().getStaffInfo(id, new SimpleResultCallback<StaffInfo>() {
                @Override
                public void onSuccessOnUiThread(StaffInfo staffInfo) {
                    if (staffInfo != null) {
                        checkedPhoneContacts.remove(converByStaffInfo(staffInfo));
                        notifyCheckStatusUpdated();
                    }
                }
            });
        }

    }

    /**
     * Adds all ids at once. In phone mode, one batched lookup converts them to checked contacts
     * and notifies once; a null or empty result leaves the contacts unchanged.
     */
    private void addCheckedStaffList(final Set<String> ids) {
        checkedStaffIds.addAll(ids);

        if (withPhoneContactMode) {
            UserTask.getInstance().getStaffInfoList(new ArrayList<String>(ids), new SimpleResultCallback<List<StaffInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                    if (staffInfos == null || staffInfos.size() == 0) {
                        return;
                    }
                    for (StaffInfo staffInfo : staffInfos) {
                        addCheckedPhoneContact(converByStaffInfo(staffInfo));
                    }
                    notifyCheckStatusUpdated();


                }
            });
        }

    }

    /**
     * Uncheckable contacts are skipped, so a staff member whose contact was marked uncheckable at
     * session start never gains a checked contact this way.
     */
    private void addCheckedPhoneContact(final PhoneContact phoneContact) {

        if (!uncheckablePhoneContacts.contains(phoneContact)) {
            if (!checkedPhoneContacts.contains(phoneContact)) {
                checkedPhoneContacts.add(phoneContact);
            }
        }
    }

    private void addUnCheckablePhoneContact(final PhoneContact phoneContact) {
        if (!uncheckablePhoneContacts.contains(phoneContact)) {
            uncheckablePhoneContacts.add(phoneContact);
        }
    }

    /**
     * Builds a contact from the staff member's name, portrait, mobile and user id. Staff-driven
     * additions and removals in the contact set go through this conversion.
     */
    private PhoneContact converByStaffInfo(StaffInfo staffInfo) {
        PhoneContact phoneContact = new PhoneContact();
        phoneContact.setDisplayName(staffInfo.getName());
        phoneContact.setPhotoUri(staffInfo.getPortraitUrl());
        phoneContact.setPhoneNum(staffInfo.getMobile());
        phoneContact.setUserId(staffInfo.getUserId());
        return phoneContact;
    }

    /**
     * Outside phone mode, this does nothing. Checking is refused when the merged count plus one
     * exceeds the limit, and the limit itself is reported; e.g. limit 5 with 5 entries gives 6 >
     * 5. Unchecking is never refused.
     */
    public void toCheckPhoneContact(final PhoneContact phoneContact, final boolean toCheck) {
        if (withPhoneContactMode) {
            if (isOverMaxWithPhone(1) && toCheck) {
                pickStaffListener.onPickStaffOverMaxLimit(limit);
            } else {
                if (toCheck) {
                    // The contact set changes and listeners are notified at once. The matching
                    // staff member, if any, follows asynchronously through the phone-number
                    // lookup.
                    checkedPhoneContacts.add(phoneContact);
                } else {
                    checkedPhoneContacts.remove(phoneContact);
                }
                notifyCheckStatusUpdated();

                UserTask.getInstance().getStaffInfoByPhoneNumber(phoneContact.getPhoneNum(), new SimpleResultCallback<StaffInfo>() {
                    @Override
                    public void onSuccessOnUiThread(StaffInfo staffInfo) {
                        if (staffInfo != null)
                            toCheckStaffSyncByPhoneContact(staffInfo.getUserId(), toCheck);
                    }
                });

            }
        }
    }

    /**
     * E.g. merged size 4, newChecked 1 and limit 5: 5 > 5 is false, so the check is allowed.
     */
    private boolean isOverMaxWithPhone(int newChecked) {
        int size = getCheckedContactsAndPhones().size();
        return (size + newChecked) > limit;
    }

    /**
     * All-or-nothing. For example, a merged count of 3, a list of 3 and limit 5 give 6 > 5, so
     * nothing is added and checkCount + 1 = 4 is reported. Otherwise every contact is added, and
     * staff found by their numbers are checked without a second limit test.
     */
    public void toCheckPhoneContactList(List<PhoneContact> checkList) {
        if (withPhoneContactMode) {
            int checkCount = getCheckedContactsAndPhones().size();
            if ((checkCount + checkList.size()) > limit) {
                pickStaffListener.onPickStaffOverMaxLimit(checkCount + 1);
            } else {
                checkedPhoneContacts.addAll(checkList);
                notifyCheckStatusUpdated();

                ArrayList<String> phoeNums = new ArrayList<String>();
                for (PhoneContact phoneContact : checkList) {
                    phoeNums.add(phoneContact.getPhoneNum());
                }

                UserTask.getInstance().getStaffInfoListByPhoneNumber(phoeNums, new SimpleResultCallback<List<StaffInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                        if (staffInfos == null || staffInfos.size() == 0) {
                            return;
                        }
                        for (StaffInfo staffInfo : staffInfos) {
                            // Each matched staff member is marked checked through the sync path,
                            // which adds no contact of its own.
                            toCheckStaffSyncByPhoneContact(staffInfo.getUserId(), true);
                        }
                    }
                });
            }
        }

    }

    /**
     * In phone mode, turns the given staff into uncheckable contacts so addCheckedPhoneContact
     * skips them. Outside phone mode, nothing is done.
     */
    private void initUncheckablePhoneContacts(Set<String> uncheckableStaffIds) {
        if (withPhoneContactMode) {
            UserTask.getInstance().getStaffInfoList(new ArrayList<String>(uncheckableStaffIds), new SimpleResultCallback<List<StaffInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                    if (staffInfos == null || staffInfos.size() == 0) {
                        return;
                    }
                    for (StaffInfo staffInfo : staffInfos) {
                        addUnCheckablePhoneContact(converByStaffInfo(staffInfo));
                    }
                    notifyCheckStatusUpdated();

                }
            });
        }
    }

    /**
     * Builds the merged checked list used for every phone-mode limit count: each checked staff
     * member as StaffInfo, followed by the checked contacts not matched to any of them. Returns
     * null outside phone mode, and the callers in this class use it only in that mode.
     */
    public List<Object> getCheckedContactsAndPhones() {
        List<Object> allCheckedContact = null;
        if (withPhoneContactMode) {
            // A synchronous lookup, run on the caller's thread each time the count is needed.
            List<StaffInfo> staffInfos = UserTask.getInstance().getStaffInfoList(new ArrayList<String>(getCheckedStaffIds()));
            allCheckedContact = new ArrayList<>();
            ArrayList<PhoneContact> copy = new ArrayList<PhoneContact>(checkedPhoneContacts);
            for (StaffInfo staffInfo : staffInfos) {
                allCheckedContact.add(staffInfo);
                for (Iterator<PhoneContact> iterator = copy.iterator(); iterator.hasNext(); ) {
                    PhoneContact phoneContact = iterator.next();
                    // A contact is dropped as a duplicate when its number ends with a staff
                    // member's non-empty mobile, so a number with an extra prefix still matches;
                    // e.g. contact 0012345 is merged into staff with mobile 12345.
                    if (!TextUtils.isEmpty(staffInfo.getMobile()) && phoneContact.getPhoneNum().endsWith(staffInfo.getMobile())) {
                        iterator.remove();
                    }
                }
            }
            allCheckedContact.addAll(copy);
        }

        return allCheckedContact;
    }


    /**
     * Contacts from the merged list that match no checked staff member. Returns null outside phone
     * mode.
     */
    public ArrayList<PhoneContact> getCheckedContaceExcludeStaff() {
        ArrayList<PhoneContact> retData = null;
        if (withPhoneContactMode) {
            retData = new ArrayList<PhoneContact>();
            List<Object> checkedObjs = getCheckedContactsAndPhones();
            for (Object checkContact : checkedObjs) {
                if (checkContact instanceof PhoneContact) {
                    retData.add((PhoneContact) checkContact);
                }
            }
        }
        return retData;
    }

    /**
     * Returns copies, or null after shutdown.
     */
    public List<PhoneContact> getCheckedPhoneContacts() {
        return checkedPhoneContacts == null ? null : new ArrayList<PhoneContact>(checkedPhoneContacts);
    }

    /**
     * Returns the set built at session start, which later checks and unchecks do not change.
     */
    public List<PhoneContact> getInitialCheckedPhoneContacts() {
        return initialCheckedPhoneContacts == null ? null : new ArrayList<PhoneContact>(initialCheckedPhoneContacts);
    }

    public List<PhoneContact> getUncheckablePhoneContacts() {
        return uncheckablePhoneContacts == null ? null : new ArrayList<PhoneContact>(uncheckablePhoneContacts);
    }
}
