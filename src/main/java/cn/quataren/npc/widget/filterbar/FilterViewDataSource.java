package cn.quataren.npc.widget.filterbar;

import java.io.Serializable;
import java.util.List;

/**
 * Option lists for the four filter slots of FilterViewFourUnit. Any list may be null or empty;
 * that slot's popup then still opens but shows an empty list.
 */
public class FilterViewDataSource implements Serializable{
    private List<FilterViewEntity> firstList;
    private List<FilterViewEntity> secondList;
    private List<FilterViewEntity> thirdList;
    private List<FilterViewEntity> fourList;

    public List<FilterViewEntity> getFirstList() {
        return firstList;
    }

    public void setFirstList(List<FilterViewEntity> firstList) {
        this.firstList = firstList;
    }

    public List<FilterViewEntity> getSecondList() {
        return secondList;
    }

    public void setSecondList(List<FilterViewEntity> secondList) {
        this.secondList = secondList;
    }

    public List<FilterViewEntity> getThirdList() {
        return thirdList;
    }

    public void setThirdList(List<FilterViewEntity> thirdList) {
        this.thirdList = thirdList;
    }

    public List<FilterViewEntity> getFourList() {
        return fourList;
    }

    public void setFourList(List<FilterViewEntity> fourList) {
        this.fourList = fourList;
    }
}
