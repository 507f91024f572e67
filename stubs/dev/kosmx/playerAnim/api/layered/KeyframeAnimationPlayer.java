// Stand-in for playerAnimator dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer: plays a keyframe animation tick by tick.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

public class KeyframeAnimationPlayer implements IAnimation {
    private final KeyframeAnimation data;
    private int currentTick;
    private FirstPersonMode firstPersonMode;
    private FirstPersonConfiguration firstPersonConfiguration;

    public KeyframeAnimationPlayer(KeyframeAnimation data) {
        this.data = data;
    }

    public KeyframeAnimation getData() {
        return data;
    }

    public KeyframeAnimationPlayer setFirstPersonMode(FirstPersonMode mode) {
        // Stored but never read in this stub, while playerAnimator uses it when rendering in first
        // person.
        this.firstPersonMode = mode;
        return this;
    }

    public KeyframeAnimationPlayer setFirstPersonConfiguration(FirstPersonConfiguration configuration) {
        this.firstPersonConfiguration = configuration;
        return this;
    }

    @Override
    public boolean isActive() {
        return currentTick < data.length();
    }

    @Override
    public void tick() {
        if (isActive()) {
            currentTick++;
        }
    }
}
