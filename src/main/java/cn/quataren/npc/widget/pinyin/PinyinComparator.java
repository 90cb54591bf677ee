/*
 * Orders contacts by sort letter, with "@" entries first, "#" entries last and everything else in
 * plain string order; getInstance creates one shared instance on first use.
 */
package cn.quataren.npc.widget.pinyin;

import cn.quataren.npc.model.contact.ContactModel;

import java.util.Comparator;

//按姓名首字母排序，"#"排在最后
public class PinyinComparator implements Comparator<ContactModel> {

    public static PinyinComparator instance = null;

    static public PinyinComparator getInstance() {
        if (instance == null) {
            instance = new PinyinComparator();
        }
        return instance;
    }

    @Override
    public int compare(ContactModel lhs, ContactModel rhs) {
        if (lhs.getSortLetters().equals(rhs.getSortLetters())) {
            return 0;
        } else if (lhs.getSortLetters().equals("@") || rhs.getSortLetters().equals("#")) {
            return -1;
        } else if (lhs.getSortLetters().equals("#") || rhs.getSortLetters().equals("@")) {
            return 1;
        } else {
            // For example, "B" against "A" gives a positive value, so A sorts first.
            return lhs.getSortLetters().compareTo(rhs.getSortLetters());
        }
    }
}
