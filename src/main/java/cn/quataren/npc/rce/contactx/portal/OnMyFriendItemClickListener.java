/*
 * Tap callback for the my-friend row, which ContactAdapter passes to MyFriendItemViewHolder.
 */
package cn.quataren.npc.rce.contactx.portal;

public interface OnMyFriendItemClickListener {
    void onMyFriendItemClick();
}
