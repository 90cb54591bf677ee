/*
 * Plays the video at the address given in the intent's string extra, using a VideoView with the
 * platform MediaController for pause and seek, and stops playback when the activity is destroyed.
 */
package cn.quataren.npc.ui.activity.post;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import cn.quataren.npc.R;

/**
 * 预览已上传的视频：extra "VIDEO_URI" 为视频地址，打开即播放
 */
public class PlayVideoActivity extends AppCompatActivity {

    private VideoView videoView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        videoView = (VideoView) findViewById(R.id.video_view);
        String uri = getIntent().getStringExtra("VIDEO_URI");
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string, so the
        // activity closes before any playback is set up.
        if (TextUtils.isEmpty(uri)) {
            Toast.makeText(this, "视频地址有误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(uri));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // stopPlayback stops and releases the player. It also runs after the early finish, where
        // nothing was started.
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
