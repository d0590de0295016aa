// Stand-in for DataFixerUpper's Type: only passed (as null) when block entity types are built, for running the mods without the game.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
