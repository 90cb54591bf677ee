/*
 * A filter group and its options: CodeBean pairs a numeric value with a label and a mutable
 * checked flag, the only state that changes after construction.
 */
package cn.quataren.npc.model.jianyi;

import java.io.Serializable;
import java.util.List;

/**
 * 筛选条件的一组：description 为组名（如“状态”），code 为可选项
 */
public class ShaixuanObj implements Serializable {

    private String description;
    private List<CodeBean> code;

    /**
     * The list is stored as given, not copied, so later changes to the caller's list show up here.
     */
    public ShaixuanObj(String description, List<CodeBean> code) {
        this.description = description;
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public List<CodeBean> getCode() {
        return code;
    }

    /**
     * 一个可选项：code 为提交的值，checked 为本地选中状态
     */
    public static class CodeBean implements Serializable {
        private int code;
        private String description;
        private boolean checked;

        /**
         * Parameter order (description, checked, code) differs from field order; for example new
         * CodeBean(label, false, 3) gives an unchecked option whose code is 3.
         */
        public CodeBean(String description, boolean checked, int code) {
            this.description = description;
            this.checked = checked;
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public boolean isChecked() {
            return checked;
        }

        /**
         * Only setter in the group; description and code are fixed once built.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
