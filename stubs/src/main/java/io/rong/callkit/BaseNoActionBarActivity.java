// Stand-in for the IM SDK's call kit: the base of screens that draw their own title bar.
package io.rong.callkit;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class BaseNoActionBarActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
