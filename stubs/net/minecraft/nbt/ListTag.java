// Stand-in for Minecraft's NBT list, here of compounds.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<CompoundTag> implements Tag {
    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (CompoundTag element : this) copy.add(element.copy());
        return copy;
    }
}
