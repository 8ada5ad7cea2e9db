// Stand-in for Brigadier's Message: text an error carries.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
