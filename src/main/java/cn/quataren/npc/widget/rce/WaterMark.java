/*
 * Renders one watermark tile and returns it as a drawable that repeats in both directions, so it
 * fills any bounds it is given. Colors come from the Builder, which has defaults for both. The
 * text is read from CacheTask's staff info on every call to getBitmapDrawable, which also
 * allocates a fresh bitmap each time.
 */
package cn.quataren.npc.widget.rce;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

/**
 * 水印背景：当前登录人的姓名（和手机号后四位）斜着平铺，用作聊天、通讯录等页面的背景
 */
public class WaterMark {

    private Context context;
    private int contentColor;
    private int backGroudColor;

    private WaterMark(Builder builder) {
        this.context = builder.context;
        this.contentColor = builder.contentColor;
        this.backGroudColor = builder.backGroudColor;
    }

    public BitmapDrawable getBitmapDrawable() {
        float density = context.getResources().getDisplayMetrics().density;
        int width = (int) (180 * density);
        // The tile is 180 by 120dp; at density 2 that is a 360 by 240 px bitmap with 28 px text.
        int height = (int) (120 * density);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backGroudColor);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(contentColor);
        paint.setTextSize(14 * density);
        String text = getContent();
        // Rotating the canvas about the tile centre before drawing tilts the text 20 degrees
        // counterclockwise while keeping it centred, with its baseline on the horizontal midline.
        canvas.rotate(-20, width / 2f, height / 2f);
        canvas.drawText(text, (width - paint.measureText(text)) / 2, height / 2f, paint);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return drawable;
    }

    private String getContent() {
        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        // With no cached info the text is empty, so the tile shows only the background color.
        if (staffInfo == null) {
            return "";
        }
        String name = staffInfo.getName() == null ? "" : staffInfo.getName();
        String mobile = staffInfo.getMobile();
        // A mobile of at least four characters adds a space and its last four characters, so a
        // mobile 12345678 gives the name followed by " 5678". A shorter or empty mobile adds
        // nothing.
        if (!TextUtils.isEmpty(mobile) && mobile.length() >= 4) {
            name = name + " " + mobile.substring(mobile.length() - 4);
        }
        return name;
    }

    public static class Builder {
        private Context context;
        private int contentColor = Color.parseColor("#1A000000");
        private int backGroudColor = Color.WHITE;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentColor(int contentColor) {
            this.contentColor = contentColor;
            return this;
        }

        public Builder setBackGroudColor(int backGroudColor) {
            this.backGroudColor = backGroudColor;
            return this;
        }

        public WaterMark build() {
            return new WaterMark(this);
        }
    }
}
