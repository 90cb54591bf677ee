package symeto.appdataanalysis.entity;

import java.util.LinkedHashMap;

/**
 * 事件属性：随事件一起上报的键值对。
 */
public class EventProperty extends LinkedHashMap<String, String> {
}
