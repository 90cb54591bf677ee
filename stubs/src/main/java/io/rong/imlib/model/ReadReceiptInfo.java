// Stand-in for the IM SDK: who has read a sent message (user id -> time of the receipt).
package io.rong.imlib.model;

import java.util.HashMap;
import java.util.Map;

public class ReadReceiptInfo {
    private final Map<String, Long> respondUserIdList = new HashMap<>();

    public Map<String, Long> getRespondUserIdList() {
        return respondUserIdList;
    }
}
