// Stand-in for Minecraft 1.20.1 net.minecraft.server.level.ServerPlayerGameMode (intermediary class_3225).
package net.minecraft;

public class class_3225 {
    protected final class_3222 field_14008;
    private class_1934 gameModeForPlayer = class_1934.field_9215;

    public class_3225(class_3222 player) {
        this.field_14008 = player;
    }

    public class_1934 method_14257() { return gameModeForPlayer; }

    public boolean method_30118(class_1934 gameMode) {
        if (gameMode == gameModeForPlayer) {
            return false;
        }
        method_14261(gameMode);
        field_14008.method_7355();
        return true;
    }

    protected void method_14261(class_1934 gameMode) {
        // Takes no previous game mode, which Minecraft records here.
        gameModeForPlayer = gameMode;
        gameMode.method_8382(field_14008.method_31549());
    }
}
