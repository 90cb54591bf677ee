/*
 * Two shortcuts: start an activity by class with an explicit intent, and show a short toast.
 */
package symeto.appdataanalysis.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class Tools {

    public static void startActivityForIntent(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void makeToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
