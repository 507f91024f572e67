/*
 * Lets bat entities carry a vampire-bat mark that cleanup checks.
 */
package com.dradanex.elderorigins.race;

public interface VampireBatMarker {
    boolean elderorigins$isVampireBat();

    void elderorigins$setVampireBat(boolean vampireBat);
}
