// Stand-in for playerAnimator dev.kosmx.playerAnim.core.data.KeyframeAnimation: an animation's name and length in ticks.
package dev.kosmx.playerAnim.core.data;

public record KeyframeAnimation(String name, int length) {
}
