/*
 * Restyles the inherited file preview screen. After the superclass builds its layout, onCreate
 * whitens the preview background, swaps and resizes the cancel button icon, and turns the download
 * progress bar into a thin bar that stretches across its row. onCreateActionbar installs a custom
 * action bar showing the file name and a back button that closes the screen.
 */
package cn.quataren.npc.rce.ui.file;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.quataren.npc.R;

import io.rong.imkit.activity.FilePreviewActivity;

public class RceFilePreviewActivity extends FilePreviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This call must come first: the views looked up below come from the layout the superclass
        // sets, since this class sets none.
        super.onCreate(savedInstanceState);

        LinearLayout previewContainerLayout = (LinearLayout) findViewById(R.id.rc_ac_layout_preview_container);
        previewContainerLayout.setBackgroundColor(getResources().getColor(android.R.color.white));

        ImageView cancelButton = (ImageView) findViewById(R.id.rc_btn_cancel);
        cancelButton.setImageResource(R.drawable.rce_file_download_cancel);
        int cancelButtonWidth = (int) getResources().getDimension(R.dimen.rce_dimen_size_19);
        int cancelButtonHeight = (int) getResources().getDimension(R.dimen.rce_dimen_size_19);
        // The cancel button becomes a fixed square of rce_dimen_size_19, with a right margin of
        // rce_dimen_size_5 and rce_dimen_size_0 on the other sides.
        LinearLayout.LayoutParams cancelButtonParams = new LinearLayout.LayoutParams(cancelButtonWidth, cancelButtonHeight);
        int cancelButtonMarginLeft = (int) getResources().getDimension(R.dimen.rce_dimen_size_0);
        int cancelButtonMarginTop = (int) getResources().getDimension(R.dimen.rce_dimen_size_0);
        int cancelButtonMarginRight = (int) getResources().getDimension(R.dimen.rce_dimen_size_5);
        int cancelButtonMarginBottom = (int) getResources().getDimension(R.dimen.rce_dimen_size_0);

        cancelButtonParams.setMargins(cancelButtonMarginLeft, cancelButtonMarginTop, cancelButtonMarginRight, cancelButtonMarginBottom);
        cancelButton.setLayoutParams(cancelButtonParams);

        ProgressBar progresBar = (ProgressBar) findViewById(R.id.rc_ac_pb_download_progress);
        final float scale = this.getResources().getDisplayMetrics().density;
        // Converts 2 dp to pixels with rounding; for example, density 3.0 gives 2*3.0+0.5 = 6.5,
        // cast to 6 px.
        int progresBarHeight = (int) (2 * scale + 0.5f);
        LinearLayout.LayoutParams progresBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, progresBarHeight);
        int progresBarMarginLeft = (int) getResources().getDimension(R.dimen.rce_dimen_size_0);
        int progresBarMarginTop = (int) getResources().getDimension(R.dimen.rce_dimen_size_0);
        int progresBarMarginRight = (int) getResources().getDimension(R.dimen.rce_dimen_size_0);
        int progresBarMarginBottom = (int) getResources().getDimension(R.dimen.rce_dimen_size_0);

        progresBarParams.setMargins(progresBarMarginLeft, progresBarMarginTop, progresBarMarginRight, progresBarMarginBottom);
        progresBarParams.gravity = Gravity.CENTER_VERTICAL;
        // Full width with weight 1 lets the bar take the space its parent has left over.
        progresBarParams.weight = 1;

        progresBar.setLayoutParams(progresBarParams);
    }

    @Override
    protected void onCreateActionbar(ActionBar actionBar) {

        View view = actionBar.setActionBar(R.layout.rce_action_bar_file_preview);
        TextView titleView = (TextView) view.findViewById(R.id.tv_nav_title);
        // Without a file message the title keeps the layout's default text.
        if (mFileMessage != null) {
            String fileName = mFileMessage.getName();
            titleView.setText(fileName);
        }
        view.findViewById(R.id.imgbtn_nav_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only finishes this activity.
                finish();
            }
        });
    }
}
