// Stand-in for Minecraft 1.20.1 net.minecraft.util.FormattedCharSequence (intermediary class_5481): one wrapped line.
package net.minecraft;

/**
 * Minecraft's FormattedCharSequence has no text(); it is read by visiting its characters through
 * accept.
 */
public interface class_5481 {
    String text();
}
