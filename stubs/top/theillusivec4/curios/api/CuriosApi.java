// Stand-in for the Curios API: one handler per player, slot names to item ids.
package top.theillusivec4.curios.api;

import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.player.Player;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    /** Each player's handler, made on first use. */
    public static final Map<Player, ICuriosItemHandler> HANDLERS = new WeakHashMap<>();

    public static Optional<ICuriosItemHandler> getCuriosInventory(Player player) {
        // Always present here, making a handler on first use, whereas Curios gives an empty
        // Optional for entities lacking its capability.
        return Optional.of(HANDLERS.computeIfAbsent(player, ignored -> new Slots()));
    }

    public static class Slots extends TreeMap<String, String> implements ICuriosItemHandler {
        @Override
        public ListTag saveInventory(boolean clear) {
            ListTag list = new ListTag();
            forEach((slot, item) -> {
                CompoundTag tag = new CompoundTag();
                tag.putString("Slot", slot);
                tag.putString("id", item);
                list.add(tag);
            });
            if (clear) clear();
            return list;
        }

        @Override
        public void loadInventory(ListTag data) {
            for (CompoundTag tag : data) put(tag.getString("Slot"), tag.getString("id"));
        }
    }
}
