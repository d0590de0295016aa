// Stand-in for Minecraft's Resource (class_3298), for running the mods without the game.
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** One file of a pack, opened on demand. */
public class class_3298 {
    private final URL url;

    /** Stand-in: the resource at a classpath location. */
    public class_3298(URL url) { this.url = url; }

    /** getInputStream */
    public InputStream method_14482() throws IOException { return url.openStream(); }

    /** getReader */
    public BufferedReader method_43039() throws IOException {
        return new BufferedReader(new InputStreamReader(method_14482(), StandardCharsets.UTF_8));
    }
}
