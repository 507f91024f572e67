// Stand-in for playerAnimator dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode.
package dev.kosmx.playerAnim.api.firstPerson;

public enum FirstPersonMode {
    /**
     * Only one of the library's modes.
     */
    THIRD_PERSON_MODEL
}
