// Stand-in for Minecraft's AffineTransformation (class_4590), for running the mods without the game.
package net.minecraft;

import java.util.Objects;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** A translation, a left rotation, a scale and a right rotation. */
public final class class_4590 {
    private final Vector3f translation;
    private final Quaternionf leftRotation;
    private final Vector3f scale;
    private final Quaternionf rightRotation;

    /**
     * A null argument throws here when it is copied; the game's constructor takes a null part as
     * the identity.
     */
    public class_4590(Vector3f translation, Quaternionf leftRotation, Vector3f scale, Quaternionf rightRotation) {
        this.translation = new Vector3f(translation);
        this.leftRotation = new Quaternionf(leftRotation);
        this.scale = new Vector3f(scale);
        this.rightRotation = new Quaternionf(rightRotation);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_4590 t && t.translation.equals(translation) && t.leftRotation.equals(leftRotation)
                && t.scale.equals(scale) && t.rightRotation.equals(rightRotation);
    }

    @Override
    public int hashCode() { return Objects.hash(translation, leftRotation, scale, rightRotation); }

    @Override
    public String toString() { return "AffineTransformation[" + translation + " " + leftRotation + " " + scale + " " + rightRotation + "]"; }
}
