/*
 * Single no-argument callback for a phone contact item click.
 */
package cn.quataren.npc.rce.call.conference;

public interface OnPhoneContactItemClickListener {
    void onPhoneContactItemClick();
}
