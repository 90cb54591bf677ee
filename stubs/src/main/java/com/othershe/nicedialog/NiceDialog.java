// Stand-in for NiceDialog (com.othershe.nicedialog.NiceDialog), which no registry serves: a dialog
// built from a layout id and a listener that binds its views.
package com.othershe.nicedialog;

public class NiceDialog extends BaseNiceDialog {

    private int mLayoutId;
    private ViewConvertListener mConvertListener;

    public static NiceDialog init() {
        return new NiceDialog();
    }

    @Override
    public int intLayoutId() {
        return mLayoutId;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        if (mConvertListener != null) {
            mConvertListener.convertView(holder, dialog);
        }
    }

    public NiceDialog setLayoutId(int layoutId) {
        mLayoutId = layoutId;
        return this;
    }

    public NiceDialog setConvertListener(ViewConvertListener convertListener) {
        mConvertListener = convertListener;
        return this;
    }
}
