package cn.quataren.npc.bean.lvzhi;

import java.io.Serializable;
import java.util.List;

public class LvzhiHdListBean implements Serializable {

    /**
     * Null until setContent is called, so check before iterating.
     */
    private List<LvzhiHdItemBean> content;

    public List<LvzhiHdItemBean> getContent() {
        return content;
    }

    public void setContent(List<LvzhiHdItemBean> content) {
        this.content = content;
    }

}
