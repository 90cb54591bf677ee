package cn.quataren.npc.model.notify;

import java.io.Serializable;

public class MessageNotifyLastObj implements Serializable {
}
