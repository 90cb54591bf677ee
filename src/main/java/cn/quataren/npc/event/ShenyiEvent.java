package cn.quataren.npc.event;

public class ShenyiEvent {
}
