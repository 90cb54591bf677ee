// Stand-in for the IM SDK's UI kit: told of a link tapped in a message's text.
package io.rong.imkit.widget;

public interface ILinkClickListener {
    /** True when the tap was handled and the link must not open. */
    boolean onLinkClick(String link);
}
