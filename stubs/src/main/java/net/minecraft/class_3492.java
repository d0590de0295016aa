// Stand-in for Minecraft's StructurePlacementData (class_3492): a template is placed as saved, unrotated and unmirrored.
package net.minecraft;

public class class_3492 {
}
