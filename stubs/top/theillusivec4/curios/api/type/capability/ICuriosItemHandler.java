// Stand-in for the Curios API's slot handler.
package top.theillusivec4.curios.api.type.capability;

import net.minecraft.nbt.ListTag;

public interface ICuriosItemHandler {
    /** Returns the filled slots, and empties them when clear is true. */
    ListTag saveInventory(boolean clear);

    void loadInventory(ListTag data);
}
