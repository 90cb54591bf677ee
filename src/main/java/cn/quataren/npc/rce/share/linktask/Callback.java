/*
 * Reports a link task's outcome: a Link, a failure or a malformed URL.
 */
package cn.quataren.npc.rce.share.linktask;

import cn.quataren.npc.rce.share.model.Link;

public interface Callback {
    void onSuccess(Link link);

    void onFailed();

    void onMalformedUrl();
}
