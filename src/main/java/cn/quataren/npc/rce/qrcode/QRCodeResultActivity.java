/*
 * Displays a scanned QR result as plain text: onCreate reads the "qr_result" string extra from the
 * launching intent and shows it, as empty text when the extra is absent.
 */
package cn.quataren.npc.rce.qrcode;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import cn.quataren.npc.R;

import io.rong.callkit.BaseNoActionBarActivity;

public class QRCodeResultActivity extends BaseNoActionBarActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_qrcode_result);

        TextView result = (TextView) findViewById(R.id.qr_result_txt);
        String qrResult = getIntent().getStringExtra("qr_result");

        result.setText(qrResult);
    }
}
