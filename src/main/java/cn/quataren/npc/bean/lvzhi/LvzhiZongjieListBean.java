package cn.quataren.npc.bean.lvzhi;

import java.io.Serializable;
import java.util.List;

public class LvzhiZongjieListBean implements Serializable {

    /**
     * Null until setContent is called, so check before iterating.
     */
    private List<LvzhiZongjieItemBean> content;

    public List<LvzhiZongjieItemBean> getContent() {
        return content;
    }

    public void setContent(List<LvzhiZongjieItemBean> content) {
        this.content = content;
    }

}
