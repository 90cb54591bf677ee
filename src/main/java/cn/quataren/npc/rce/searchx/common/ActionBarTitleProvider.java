/*
 * Lets an implementer supply a title string through one getter.
 */
package cn.quataren.npc.rce.searchx.common;

public interface ActionBarTitleProvider {
    String getTitle();
}
