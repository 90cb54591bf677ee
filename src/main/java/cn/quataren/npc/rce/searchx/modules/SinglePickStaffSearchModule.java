/*
 * A distinct type that inherits all its behavior from StaffSearchModule unchanged.
 */
package cn.quataren.npc.rce.searchx.modules;

public class SinglePickStaffSearchModule extends StaffSearchModule {

}
