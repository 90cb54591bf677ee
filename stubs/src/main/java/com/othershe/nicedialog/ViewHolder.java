// Stand-in for NiceDialog (com.othershe.nicedialog.ViewHolder), which no registry serves: look-ups
// and click listeners on the dialog's inflated layout.
package com.othershe.nicedialog;

import android.view.View;

public class ViewHolder {

    private final View mConvertView;

    public ViewHolder(View convertView) {
        mConvertView = convertView;
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        return (T) mConvertView.findViewById(viewId);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
