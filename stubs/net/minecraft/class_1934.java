// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.GameType (intermediary class_1934).
package net.minecraft;

public enum class_1934 {
    field_9215, // SURVIVAL
    field_9220, // CREATIVE
    field_9219; // SPECTATOR

    /**
     * Never sets the build permission, which the game's version updates from the mode.
     */
    public void method_8382(class_1656 abilities) {
        abilities.field_7478 = this == field_9220 || this == field_9219;
        abilities.field_7477 = this == field_9220;
        abilities.field_7480 = this == field_9220 || this == field_9219;
        if (this != field_9220) {
            abilities.field_7479 = this == field_9219;
        }
    }
}
