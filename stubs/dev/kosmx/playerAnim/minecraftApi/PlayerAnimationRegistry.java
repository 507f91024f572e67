// Stand-in for playerAnimator dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry: animations from assets/<namespace>/player_animation/<path>.json.
package dev.kosmx.playerAnim.minecraftApi;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import net.minecraft.class_2960;

public final class PlayerAnimationRegistry {
    /**
     * Unlike playerAnimator's map filled on resource reload, this stub reads the class path JSON
     * on each call, keeping only name and length.
     */
    public static KeyframeAnimation getAnimation(class_2960 id) {
        String file = "assets/" + id.method_12836() + "/player_animation/" + id.method_12832() + ".json";
        try (InputStream in = ClassLoader.getSystemResourceAsStream(file)) {
            if (in == null) {
                return null;
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject emote = json.getAsJsonObject("emote");
            String name = json.has("name") ? json.get("name").getAsString() : id.method_12832();
            int length = emote.has("stopTick") ? emote.get("stopTick").getAsInt() : emote.get("endTick").getAsInt();
            return new KeyframeAnimation(name, length);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
