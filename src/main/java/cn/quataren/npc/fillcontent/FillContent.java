package cn.quataren.npc.fillcontent;

public class FillContent {
}
