// Stand-in for Minecraft's NativeImage (class_1011), for running the mods without the game.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/** An image in memory, its pixels as ABGR colours. */
public class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] pixels;

    private class_1011(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** read: a PNG */
    public static class_1011 method_4309(InputStream stream) throws IOException {
        BufferedImage png = ImageIO.read(stream);
        if (png == null) throw new IOException("Bad PNG image");
        class_1011 image = new class_1011(png.getWidth(), png.getHeight());
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) {
                int argb = png.getRGB(x, y);
                image.pixels[y * image.width + x] = argb & 0xFF00FF00 | (argb & 0xFF) << 16 | argb >> 16 & 0xFF;
            }
        }
        return image;
    }

    /** getWidth */
    public int method_4307() { return width; }

    /** getHeight */
    public int method_4323() { return height; }

    /** getColor (ABGR) */
    public int method_4315(int x, int y) { return pixels[index(x, y)]; }

    /** setColor (ABGR) */
    public void method_4305(int x, int y, int color) { pixels[index(x, y)] = color; }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
        }
        return y * width + x;
    }

    /**
     * Frees nothing: pixels here sit in a Java array, while the game's NativeImage keeps them in
     * native memory and releases it on close.
     */
    @Override
    public void close() {
    }
}
