/*
 * Mixin invoker interface that exposes class_1531's setMarker and setSmall methods so other code
 * can call them through a cast.
 */
package com.dradanex.elderorigins.mixin;

import net.minecraft.class_1531;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_1531.class)
public interface ArmorStandAccessor {
   @Invoker("setMarker")
   void elderorigins$setMarker(boolean marker);

   @Invoker("setSmall")
   void elderorigins$setSmall(boolean small);
}
