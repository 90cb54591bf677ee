/*
 * Callback for a chosen contact, given its id, name and portrait URL.
 */
package cn.quataren.npc.rce.contact;

public interface OnContactItemClickListener {
    void onClick(String id, String name, String portraitUrl);
}
