// Stand-in for Minecraft's registry lookup, which saved data receives and the mod does not read.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {}
}
