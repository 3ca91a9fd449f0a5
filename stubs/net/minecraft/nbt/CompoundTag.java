// Stand-in for Minecraft's NBT compound: a missing key reads as 0, "" or empty.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Tag value) { values.put(key, value); }

    public void putInt(String key, int value) { values.put(key, value); }

    public void putString(String key, String value) { values.put(key, value); }

    public int getInt(String key) { return values.get(key) instanceof Integer value ? value : 0; }

    public String getString(String key) { return values.get(key) instanceof String value ? value : ""; }

    public ListTag getList(String key, int elementType) {
        return values.get(key) instanceof ListTag list ? list : new ListTag();
    }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    /**
     * Only compound and list types are told apart, whereas Minecraft's contains also matches ints,
     * strings and other tag types by their ids.
     */
    public boolean contains(String key, int type) {
        Object value = values.get(key);
        return type == (value instanceof CompoundTag ? TAG_COMPOUND : value instanceof ListTag ? TAG_LIST : 0);
    }

    public Set<String> getAllKeys() { return values.keySet(); }

    public boolean isEmpty() { return values.isEmpty(); }

    @Override
    public String toString() { return values.toString(); }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, value instanceof Tag tag ? tag.copy() : value));
        return copy;
    }
}
