/*
 * Drives FujianDocActivity2 under Robolectric against a cache folder holding one subfolder, a
 * 1500-byte PDF and a 10-byte JPG, and checks what tapping each row does. The activity opens on
 * that folder, and rows are tapped through tap, which lets the main looper run for a second after
 * each touch. The assertions show row 0 is the subfolder, row 1 the PDF and row 2 the JPG. After
 * each tap the test checks the FileDao contents, the row's CheckBox and the count in the send
 * label.
 */
package cn.quataren.npc.ui.activity.jianyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.StandIn;
import cn.quataren.npc.model.jianyi.FileDao;
import cn.quataren.npc.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Browsing phone storage for attachments. Tapping a document row ticks it and keeps it in
 * FileDao, other file types are refused, and a folder row opens the folder.
 */
@RunWith(RobolectricTestRunner.class)
public class FujianDocActivity2Test {

    @Test
    public void tapsTickDocumentsRefuseOtherFilesAndOpenFolders() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "docs");
        File sub = new File(root, "sub");
        // mkdirs returns false when the folder already exists, as on a rerun in the same cache
        // dir, so isDirectory accepts that case; creating sub also creates root.
        assertTrue(sub.mkdirs() || sub.isDirectory());
        write(new File(root, "a.pdf"), 1500);
        write(new File(root, "b.jpg"), 10);

        // setup() takes the activity through create, start and resume so the list and labels
        // exist; the intent passes the folder as "path" and a title as "name".
        FujianDocActivity2 activity = Robolectric.buildActivity(FujianDocActivity2.class,
                new Intent().putExtra("path", root.getAbsolutePath()).putExtra("name", "本机文档")).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rlv_sd_card);
        TextView send = (TextView) activity.findViewById(R.id.tv_send);
        // the folder comes first, then the files by name
        assertEquals(3, list.getAdapter().getItemCount());

        // The first tap on the PDF row ticks it, stores exactly one entry and raises the send
        // count to 1.
        tap(list, 1);
        assertEquals(1, FileDao.queryAll().size());
        assertEquals("a.pdf", FileDao.queryAll().get(0).getFileName());
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.cb_file)).isChecked());
        assertEquals("发送(1)", send.getText().toString());

        // Tapping the JPG leaves the store at one entry, so the other file type is not added.
        tap(list, 2);
        assertEquals(1, FileDao.queryAll().size());

        // A second tap on the already ticked PDF unticks it, removes it from FileDao and drops the
        // label back to 0.
        tap(list, 1);
        assertEquals(0, FileDao.queryAll().size());
        assertFalse(((CheckBox) list.getChildAt(1).findViewById(R.id.cb_file)).isChecked());
        assertEquals("发送(0)", send.getText().toString());

        // The folder row opens the folder, shown by tv_path switching to the subfolder's absolute
        // path.
        tap(list, 0);
        assertEquals(sub.getAbsolutePath(), ((TextView) activity.findViewById(R.id.tv_path)).getText().toString());
    }

    /**
     * Fills the file with size zero bytes; try-with-resources closes the stream even if the write
     * throws.
     */
    private static void write(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    private static void tap(RecyclerView list, int index) {
        // getChildAt counts only attached row views, so index matches the adapter position only
        // while all three rows are laid out at once.
        View row = list.getChildAt(index);
        StandIn.touch(list, row);
        // a second between taps, so two taps are never taken for a double tap
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
