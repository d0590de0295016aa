// Stand-in for Brigadier's Message: a small working replacement of Mojang's command library.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
