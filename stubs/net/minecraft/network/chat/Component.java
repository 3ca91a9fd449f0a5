// Stand-in for Minecraft's chat text, without colours.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Component {
    private final StringBuilder text = new StringBuilder();

    public static Component literal(String text) { return new Component().append(text); }

    /**
     * Ignores the colour, which Minecraft's withStyle applies.
     */
    public Component withStyle(ChatFormatting colour) { return this; }

    public Component append(Component sibling) { return append(sibling.getString()); }

    private Component append(String more) {
        text.append(more);
        return this;
    }

    public String getString() { return text.toString(); }
}
