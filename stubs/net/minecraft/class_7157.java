// Stand-in for Minecraft 1.20.1 net.minecraft.commands.CommandBuildContext (intermediary class_7157); no argument here needs it.
package net.minecraft;

public interface class_7157 {
}
