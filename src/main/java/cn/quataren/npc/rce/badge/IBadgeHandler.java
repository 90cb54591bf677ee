package cn.quataren.npc.rce.badge;

public interface IBadgeHandler {

    void updateBadgeCount(int count);

}
