/*
 * Immutable pixel width and height pair for preview and viewfinder sizes; toString gives, for
 * example, "1920x1080".
 */
package cn.quataren.npc.rce.qrcode.barcodescanner;

/**
 * 宽高（像素）。
 */
public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
