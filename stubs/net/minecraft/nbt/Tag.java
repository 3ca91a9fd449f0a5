// Stand-in for Minecraft's NBT tags: compounds of ints, strings and tags, and lists of compounds.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;

    Tag copy();
}
