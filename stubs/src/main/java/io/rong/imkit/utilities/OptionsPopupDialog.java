// Stand-in for the IM SDK's UI kit: a dialog listing options; it reports the tapped index.
package io.rong.imkit.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class OptionsPopupDialog extends AlertDialog {

    public interface OnOptionsItemClickedListener {
        void onOptionsItemClicked(int which);
    }

    private OnOptionsItemClickedListener mListener;

    private OptionsPopupDialog(Context context) {
        super(context);
    }

    public static OptionsPopupDialog newInstance(Context context, String[] items) {
        final OptionsPopupDialog dialog = new OptionsPopupDialog(context);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (dialog.mListener != null) {
                    dialog.mListener.onOptionsItemClicked(position);
                }
            }
        });
        dialog.setView(list);
        return dialog;
    }

    public OptionsPopupDialog setOptionsPopupDialogListener(OnOptionsItemClickedListener listener) {
        mListener = listener;
        return this;
    }
}
