package cn.rongcloud.rce.lib.model;

/**
 * 部门成员的详情。
 */
public class DepartmentMemberDetailInfo {
}
