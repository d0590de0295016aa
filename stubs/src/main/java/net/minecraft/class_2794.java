// Stand-in for Minecraft's ChunkGenerator (class_2794): only named in a mixin's parameters; worlds are not generated.
package net.minecraft;

public abstract class class_2794 {
}
