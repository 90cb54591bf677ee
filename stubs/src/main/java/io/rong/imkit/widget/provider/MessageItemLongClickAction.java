// Stand-in for the IM SDK's UI kit: one entry of the menu a long press on a message opens.
package io.rong.imkit.widget.provider;

import android.content.Context;

import io.rong.imkit.model.UIMessage;

public class MessageItemLongClickAction {

    public interface Filter {
        boolean filter(UIMessage message);
    }

    public interface MessageItemLongClickListener {
        boolean onMessageItemLongClick(Context context, UIMessage message);
    }

    private final int mTitleResId;
    private final Filter mFilter;
    private final MessageItemLongClickListener mListener;

    private MessageItemLongClickAction(int titleResId, Filter filter, MessageItemLongClickListener listener) {
        mTitleResId = titleResId;
        mFilter = filter;
        mListener = listener;
    }

    public String getTitle(Context context) {
        return context.getString(mTitleResId);
    }

    /** Whether the entry shows for this message (always, without a filter). */
    public boolean filter(UIMessage message) {
        return mFilter == null || mFilter.filter(message);
    }

    public boolean onClick(Context context, UIMessage message) {
        return mListener != null && mListener.onMessageItemLongClick(context, message);
    }

    public static class Builder {
        private int mTitleResId;
        private Filter mFilter;
        private MessageItemLongClickListener mListener;

        public Builder titleResId(int resId) {
            mTitleResId = resId;
            return this;
        }

        public Builder showFilter(Filter filter) {
            mFilter = filter;
            return this;
        }

        public Builder actionListener(MessageItemLongClickListener listener) {
            mListener = listener;
            return this;
        }

        public MessageItemLongClickAction build() {
            return new MessageItemLongClickAction(mTitleResId, mFilter, mListener);
        }
    }
}
