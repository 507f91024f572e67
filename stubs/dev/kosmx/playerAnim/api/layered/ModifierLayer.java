// Stand-in for playerAnimator dev.kosmx.playerAnim.api.layered.ModifierLayer: a layer holding the animation it plays.
package dev.kosmx.playerAnim.api.layered;

public class ModifierLayer<T extends IAnimation> implements IAnimation {
    private T animation;

    public void setAnimation(T animation) {
        this.animation = animation;
    }

    public T getAnimation() {
        return animation;
    }

    @Override
    public boolean isActive() {
        return animation != null && animation.isActive();
    }

    @Override
    public void tick() {
        // Holds no modifiers, unlike playerAnimator's layer, so ticks go straight to the
        // animation.
        if (animation != null) {
            animation.tick();
        }
    }
}
