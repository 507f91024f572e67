// Stand-in for Minecraft 1.20.1 net.minecraft.server.packs.resources.Resource (intermediary class_3298).
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

public class class_3298 {
    private final Callable<InputStream> opener;

    public class_3298(Callable<InputStream> opener) {
        this.opener = opener;
    }

    public InputStream method_14482() throws IOException {
        try {
            return opener.call();
        } catch (IOException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            // Other checked exceptions are wrapped in IOException; Minecraft's opener can throw
            // only IOException.
            throw new IOException(e);
        }
    }
}
