// Stand-in for Minecraft's player entity.
package net.minecraft.world.entity.player;

public abstract class Player {}
