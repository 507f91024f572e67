// Stand-in for playerAnimator dev.kosmx.playerAnim.api.layered.IAnimation.
package dev.kosmx.playerAnim.api.layered;

public interface IAnimation {
    boolean isActive();

    void tick();
}
