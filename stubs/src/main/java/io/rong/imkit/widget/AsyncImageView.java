// Stand-in for the IM SDK's UI kit: the avatar view. It shows a default picture at once and loads
// the given image through the SDK's image loader; for an id and name it draws a generated avatar.
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.download.ImageDownloader;
import io.rong.imkit.R;
import io.rong.imkit.RongContext;

public class AsyncImageView extends ImageView {
    private static final int[] COLORS = {0xFF1E88E5, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA, 0xFFE53935, 0xFF00897B};
    private int mCornerRadius;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAvatar(Uri portraitUri) {
        setAvatar(portraitUri == null ? null : portraitUri.toString(), R.drawable.rc_default_portrait);
    }

    /** Shows defaultResId (if not 0) until the picture at portraitUrl has loaded. */
    public void setAvatar(String portraitUrl, int defaultResId) {
        if (defaultResId != 0) {
            setImageResource(defaultResId);
        }
        if (!TextUtils.isEmpty(portraitUrl)) {
            ImageLoader.getInstance().displayImage(portraitUrl, this);
        }
    }

    /** The avatar the app's downloader generates for {id, name}, else a square with the name's first character. */
    public void setAvatar(String id, String name, int defaultResId) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)) {
            setImageResource(defaultResId);
            return;
        }
        Bitmap bitmap = null;
        ImageDownloader downloader = RongContext.getImageLoaderDownloader();
        if (downloader != null) {
            try (InputStream in = downloader.getStream(id, new String[]{id, name})) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                bitmap = null;
            }
        }
        setImageBitmap(bitmap != null ? bitmap : generateAvatar(id, name));
    }

    /** A square in a colour taken from the id, with the name's first character. */
    public static Bitmap generateAvatar(String id, String name) {
        int size = 96;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(COLORS[(id.hashCode() & 0x7fffffff) % COLORS.length]);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(name.substring(0, 1), size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return bitmap;
    }

    public void setResource(Uri uri) {
        setAvatar(uri);
    }

    /** Clips the picture to a rounded rectangle of this radius in pixels. */
    public void setCornerRadius(int radius) {
        mCornerRadius = radius;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mCornerRadius);
            }
        });
        setClipToOutline(radius > 0);
    }
}
