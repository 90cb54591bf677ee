package cn.quataren.npc.widget.pinyin;

import cn.quataren.npc.model.im.ConversationEx;

import java.util.Comparator;

//按姓名首字母排序
public class PinyinFollowMutualComparator implements Comparator<ConversationEx> {

    public static PinyinFollowMutualComparator instance = null;

    static public PinyinFollowMutualComparator getInstance() {
        if (instance == null) {
            instance = new PinyinFollowMutualComparator();
        }
        return instance;
    }

    @Override
    public int compare(ConversationEx lhs, ConversationEx rhs) {
        // An "@" entry on the left, or a "#" entry on the right, sorts first. The reverse sorts
        // last. Equal groups compare as equal. Any other pair falls back to plain string order of the letters.
        if (lhs.imUserForProvider.letters.equals(rhs.imUserForProvider.letters)) {
            return 0;
        } else if (lhs.imUserForProvider.letters.equals("@") || rhs.imUserForProvider.letters.equals("#")) {
            return -1;
        } else if (lhs.imUserForProvider.letters.equals("#") || rhs.imUserForProvider.letters.equals("@")) {
            return 1;
        } else {
            return lhs.imUserForProvider.letters.compareTo(rhs.imUserForProvider.letters);
        }
    }
}
