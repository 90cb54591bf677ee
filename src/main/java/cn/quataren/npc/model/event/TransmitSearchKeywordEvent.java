/*
 * Plain event object holding one search keyword in a public, mutable field.
 */
package cn.quataren.npc.model.event;

/**
 * 传递查询关键字事件
 */
public class TransmitSearchKeywordEvent {
    public String keyword;

    public TransmitSearchKeywordEvent (String keyword) {
        this.keyword = keyword;
    }
}
