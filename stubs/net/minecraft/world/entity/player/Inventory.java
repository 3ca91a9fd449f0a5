// Stand-in for Minecraft's inventory: 0-35 main, 36-39 armor, 40 off-hand.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class Inventory {
    public record Item(String id, int count) {}

    public final Item[] slots = new Item[41];
    public int selected;

    public static int getSelectionSize() { return 9; }

    public ListTag save(ListTag list) {
        for (int slot = 0; slot < slots.length; slot++) {
            if (slots[slot] == null) continue;
            CompoundTag tag = new CompoundTag();
            // Writes raw indices 0-40, whereas Minecraft saves armor at Slot 100 up and off-hand
            // at 150.
            tag.putInt("Slot", slot);
            tag.putString("id", slots[slot].id());
            tag.putInt("count", slots[slot].count());
            list.add(tag);
        }
        return list;
    }

    public void load(ListTag list) {
        clearContent();
        for (CompoundTag tag : list) slots[tag.getInt("Slot")] = new Item(tag.getString("id"), tag.getInt("count"));
    }

    public void clearContent() { Arrays.fill(slots, null); }

    public void setChanged() {}
}
