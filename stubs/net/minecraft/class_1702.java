// Stand-in for Minecraft 1.20.1 net.minecraft.world.food.FoodData (intermediary class_1702).
package net.minecraft;

public class class_1702 {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;

    public void method_7585(int foodLevelModifier, float saturationLevelModifier) {
        foodLevel = Math.min(foodLevelModifier + foodLevel, 20);
        saturationLevel = Math.min(saturationLevel + foodLevelModifier * saturationLevelModifier * 2.0F, foodLevel);
    }

    public int method_7586() { return foodLevel; }

    public void method_7580(int foodLevel) { this.foodLevel = foodLevel; }

    public float method_7589() { return saturationLevel; }

    public void method_7581(float saturationLevel) { this.saturationLevel = saturationLevel; }

    public float exhaustion() { return exhaustionLevel; }

    public void method_7583(float exhaustion) { exhaustionLevel = Math.min(exhaustionLevel + exhaustion, 40.0F); }

    /**
     * This stub only drains exhaustion into saturation or food. The game's tick also heals or
     * starves the player, based on food level and difficulty.
     */
    public void method_7588(class_1657 player) {
        if (exhaustionLevel > 4.0F) {
            exhaustionLevel -= 4.0F;
            if (saturationLevel > 0.0F) {
                saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
            } else {
                foodLevel = Math.max(foodLevel - 1, 0);
            }
        }
    }
}
