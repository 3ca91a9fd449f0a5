// Stand-in for Minecraft's NBT tag.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;

    Tag copy();
}
