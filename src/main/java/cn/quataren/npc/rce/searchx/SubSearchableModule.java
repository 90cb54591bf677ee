/*
 * A searchable module that also supplies a title for display.
 */
package cn.quataren.npc.rce.searchx;

public interface SubSearchableModule<ResultItemType> extends SearchableModule<ResultItemType> {

    /**
     * 标题，用于子模块标题显示模式；
     *
     * @return
     */
    String getTitle();
}
