/*
 * Reads GUI texture pixel sizes from the client resource manager, caches them per texture id, and
 * draws textures either clipped to a rectangle or as a scaled square crop. size() is the only way
 * into the cache: on a miss, readSize opens the resource, decodes it with class_1011 and stores
 * the result, falling back to 256x256 on any problem. The cache is a ConcurrentHashMap shared
 * across threads and is emptied by a client resource reload listener once registerReloadListener
 * has run. Warnings are throttled per key to one every 15 seconds.
 */
package com.dradanex.elderorigins.client.util;

import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_1011;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_332;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public final class GuiTextureUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger("elderorigins/gui-texture-util");
    /**
     * Returned for null, non-PNG, missing or unreadable textures, and cached by size() like a real
     * size, so a failing texture is not read again until the next reload.
     */
    private static final Size DEFAULT_SIZE = new Size(256, 256);
    private static final long WARN_INTERVAL_MILLIS = 15_000L;

    private static final Map<class_2960, Size> SIZE_CACHE = new ConcurrentHashMap<>();
    private static final Map<String, Long> WARN_TIMES = new ConcurrentHashMap<>();
    /**
     * Keeps a second call to registerReloadListener from adding another listener.
     */
    private static final AtomicBoolean RELOAD_REGISTERED = new AtomicBoolean(false);

    private GuiTextureUtil() {
    }

    public static void registerReloadListener() {
        if (!RELOAD_REGISTERED.compareAndSet(false, true)) {
            return;
        }
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            @Override
            public class_2960 getFabricId() {
                return new class_2960("elderorigins", "gui_texture_size_cache");
            }

            @Override
            public void method_14491(class_3300 resourceManager) {
                // Emptying the cache makes the next size() call re-read each texture, including
                // ones that earlier fell back to the default.
                SIZE_CACHE.clear();
            }
        });
    }

    /**
     * Never returns null: an unknown or unreadable texture gives {256, 256}.
     */
    public static int[] getSize(class_2960 texture) {
        Size size = size(texture);
        return new int[]{size.width, size.height};
    }

    public static Optional<int[]> getTextureSize(class_2960 texture) {
        if (texture == null) {
            return Optional.empty();
        }
        Size size = size(texture);
        // readSize only builds sizes from positive image dimensions or the 256x256 default, so a
        // missing texture still yields a present result here.
        if (size.width <= 0 || size.height <= 0) {
            return Optional.empty();
        }
        return Optional.of(new int[]{size.width, size.height});
    }

    public static boolean canRender(class_310 minecraft, class_2960 texture) {
        // resourceExists is checked first because getTextureSize alone reports 256x256 even when
        // the texture is missing.
        return resourceExists(minecraft, texture) && getTextureSize(texture).isPresent();
    }

    public static boolean resourceExists(class_310 minecraft, class_2960 texture) {
        if (minecraft == null || texture == null) {
            return false;
        }
        class_3300 resourceManager = minecraft.method_1478();
        if (resourceManager == null) {
            return false;
        }
        return resourceManager.method_14486(texture).isPresent();
    }

    public static void withScissor(class_332 guiGraphics, int x, int y, int width, int height, Runnable drawCall) {
        if (guiGraphics == null || drawCall == null || width <= 0 || height <= 0) {
            return;
        }
        // The clip region passed to method_44379 spans (x, y) to (x + width, y + height), and
        // method_44380 runs in finally so it is undone even if drawCall throws.
        guiGraphics.method_44379(x, y, x + width, y + height);
        try {
            drawCall.run();
        } finally {
            guiGraphics.method_44380();
        }
    }

    public static void blitSquareScaled(class_332 guiGraphics, class_2960 texture, int x, int y, int dstSize) {
        if (guiGraphics == null || texture == null || dstSize <= 0) {
            return;
        }
        // Draws the centered square crop of the texture scaled to dstSize.
        Size size = size(texture);
        int width = Math.max(1, size.width);
        int height = Math.max(1, size.height);
        // For a 64x32 texture, crop is 32, u is 16 and v is 0, and with dstSize 16 the scale is
        // 0.5.
        int crop = Math.max(1, Math.min(width, height));
        int u = Math.max(0, (width - crop) / 2);
        int v = Math.max(0, (height - crop) / 2);

        float scale = (float) dstSize / (float) crop;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        guiGraphics.method_51448().method_22903();
        guiGraphics.method_51448().method_46416((float) x, (float) y, 0f);
        guiGraphics.method_51448().method_22905(scale, scale, 1f);
        // The decoded width and height are passed as the texture size, so u, v and crop are in
        // pixels of the real image.
        guiGraphics.method_25290(texture, 0, 0, u, v, crop, crop, width, height);
        guiGraphics.method_51448().method_22909();
    }

    private static Size size(class_2960 texture) {
        if (texture == null) {
            return DEFAULT_SIZE;
        }
        // computeIfAbsent runs readSize at most once per key until the cache is cleared.
        return SIZE_CACHE.computeIfAbsent(texture, GuiTextureUtil::readSize);
    }

    private static Size readSize(class_2960 texture) {
        if (texture == null) {
            return DEFAULT_SIZE;
        }
        String path = texture.method_12832().toLowerCase(Locale.ROOT);
        // Only the path suffix is checked, and case is ignored, so a path ending in ".PNG" also
        // passes.
        if (!path.endsWith(".png")) {
            warnRateLimited("non_png:" + texture, "Texture is not PNG (Minecraft GUI expects PNG): {}", texture);
            return DEFAULT_SIZE;
        }

        class_310 minecraft = class_310.method_1551();
        // This early default is also cached by size(), so it stays in place until a reload clears
        // the cache.
        if (minecraft == null || minecraft.method_1478() == null) {
            return DEFAULT_SIZE;
        }

        Optional<class_3298> resource = minecraft.method_1478().method_14486(texture);
        if (resource.isEmpty()) {
            warnRateLimited("missing:" + texture, "Texture resource not found: {}", texture);
            return DEFAULT_SIZE;
        }

        // try-with-resources closes both the stream and the decoded image, and only the two
        // dimensions are kept.
        try (InputStream stream = resource.get().method_14482(); class_1011 image = class_1011.method_4309(stream)) {
            if (image == null || image.method_4307() <= 0 || image.method_4323() <= 0) {
                warnRateLimited("invalid:" + texture, "Texture has invalid image size: {}", texture);
                return DEFAULT_SIZE;
            }
            return new Size(image.method_4307(), image.method_4323());
        } catch (IOException | RuntimeException exception) {
            warnRateLimited("read_error:" + texture, "Failed reading texture {}: {}", texture, exception.toString());
            return DEFAULT_SIZE;
        }
    }

    private static void warnRateLimited(String key, String message, Object... args) {
        long now = System.currentTimeMillis();
        Long last = WARN_TIMES.get(key);
        // A warning logged at 0 ms suppresses repeats for the same key until 15000 ms have passed.
        if (last != null && now - last < WARN_INTERVAL_MILLIS) {
            return;
        }
        WARN_TIMES.put(key, now);
        LOGGER.warn(message, args);
    }

    @Environment(EnvType.CLIENT)
    private record Size(int width, int height) {
    }
}
