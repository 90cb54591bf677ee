// Stand-in for NiceDialog (com.othershe.nicedialog.ViewConvertListener), which no registry serves:
// binds the dialog's inflated layout once it is created.
package com.othershe.nicedialog;

public abstract class ViewConvertListener {

    protected abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);
}
