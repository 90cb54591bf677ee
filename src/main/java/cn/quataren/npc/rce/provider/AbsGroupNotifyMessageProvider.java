/*
 * Base class for providers that draw group notification messages as one text line in a shared
 * layout. It makes the framework's untyped entry points final and casts the MessageContent to the
 * subclass's type T before calling the typed bindView and getContentSummary, which subclasses
 * implement. newView inflates the layout and stores a ViewHolder as the view's tag, and subclasses
 * read the text view back from that tag.
 */
package cn.quataren.npc.rce.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quataren.npc.R;
import cn.rongcloud.rce.lib.message.BaseGroupNotifyMessage;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.SpannableTextView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

public abstract class AbsGroupNotifyMessageProvider<T extends BaseGroupNotifyMessage> extends IContainerItemProvider.MessageProvider {

    /**
     * 点击事件
     */
    @Override
    public final void onItemClick(View view, int position, MessageContent content, UIMessage message) {
    }

    /**
     * 会话列表相关
     */
    @Override
    public final Spannable getContentSummary(MessageContent content) {
        // Final and always null, so only the overload that takes a Context produces summary text.
        return null;
    }

    @Override
    public final Spannable getContentSummary(Context context, MessageContent content) {
        return getContentSummary(context, (T) content);
    }

    public abstract Spannable getContentSummary(Context context, T content);

    /**
     * view绑定
     */
    @Override
    public final void bindView(View v, int position, MessageContent content, UIMessage message) {
        bindView(v, (T) content);
    }

    public abstract void bindView(View v, T content);

    /**
     * 实例化view
     */
    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rce_item_group_notify_message, null);
        ViewHolder holder = new ViewHolder();
        holder.contentTextView = (SpannableTextView) view.findViewById(R.id.rce_msg);
        // LinkMovementMethod lets clickable spans in the message text receive taps.
        holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        view.setTag(holder);
        return view;
    }

    public static class ViewHolder{
        public SpannableTextView contentTextView;
    }
}
