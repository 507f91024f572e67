// Stand-in for Minecraft 1.20.1 net.minecraft.client.Minecraft (intermediary class_310).
package net.minecraft;

public class class_310 {
    private static class_310 instance;
    public class_638 field_1687;
    public class_315 field_1690 = new class_315();
    public class_746 field_1724;
    public class_437 field_1755;
    public class_327 field_1772 = new class_327();
    public final class_329 gui;
    public int guiWidth = 427;
    public int guiHeight = 240;
    private class_3300 resourceManager;

    public class_310() {
        instance = this;
        this.gui = new class_329(this);
    }

    public static class_310 method_1551() {
        return instance;
    }

    public void execute(Runnable task) {
        // Always runs the task at once on the calling thread, while Minecraft queues it when
        // called from another thread.
        task.run();
    }

    public void method_1507(class_437 screen) {
        if (this.field_1755 != null) {
            this.field_1755.removed();
        }
        this.field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, this.guiWidth, this.guiHeight);
        }
    }

    public class_3300 method_1478() {
        return this.resourceManager;
    }

    public void setResourceManager(class_3300 resourceManager) {
        this.resourceManager = resourceManager;
    }

    public void tick() {
        if (this.field_1755 != null) {
            this.field_1755.method_25393();
        }
    }

    /** A key going down or up: an open screen gets the press, otherwise the key mappings see it. */
    public void handleKey(int key, boolean down) {
        if (down && this.field_1755 != null) {
            this.field_1755.method_25404(key, 0, 0);
            return;
        }
        class_304.set(key, down);
    }
}
