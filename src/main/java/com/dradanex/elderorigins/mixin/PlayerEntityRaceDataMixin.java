/*
 * Keeps per-player race state on class_1657 and implements IRaceData over it. The state is a
 * normalized race id, a map of long cooldown values by key, and a set of racial effect ids. Each
 * setter compares the new value against the current state and calls markDirty only on a real
 * change; markDirty sets a dirty flag and increments a revision counter. consumeDirty reads and
 * clears the flag, so a poller sees each batch of changes once. State is saved into an
 * elderorigins compound plus a top-level race id key and loaded back from them. Loading a race of
 * none, or setting the race to none, empties the cooldowns and effects.
 */
package com.dradanex.elderorigins.mixin;

import com.dradanex.elderorigins.race.IRaceData;
import com.dradanex.elderorigins.race.RaceIds;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1657.class)
public class PlayerEntityRaceDataMixin implements IRaceData {
   @Unique
   private static final String ELDERORIGINS_ROOT_KEY = "elderorigins";
   /**
    * Top-level copy of the race id, written beside the nested raceId; on load it takes precedence
    * over the nested value.
    */
   @Unique
   private static final String ELDERORIGINS_RACE_ID_NBT_KEY = "elderorigins:race_id";
   @Unique
   private static final String ELDERORIGINS_RACE_ID_KEY = "raceId";
   @Unique
   private static final String ELDERORIGINS_COOLDOWNS_KEY = "cooldowns";
   @Unique
   private static final String ELDERORIGINS_RACIAL_EFFECTS_KEY = "racialEffects";
   /**
    * Defaults to none, the value this class treats as having no race.
    */
   @Unique
   private String elderorigins_raceId = "none";
   @Unique
   private Map<String, Long> elderorigins_cooldowns = new HashMap<>();
   @Unique
   private Set<String> elderorigins_racialEffectIds = new HashSet<>();
   /**
    * Incremented on every markDirty and never reset here, so a caller can compare two readings to
    * detect changes without consuming the dirty flag.
    */
   @Unique
   private long elderorigins_revision = 0L;
   /**
    * Starts true so the first consumeDirty after creation reports the initial state.
    */
   @Unique
   private boolean elderorigins_dirty = true;

   @Inject(
      method = {"addAdditionalSaveData"},
      at = {@At("TAIL")}
   )
   private void elderorigins$writeRaceData(class_2487 nbt, CallbackInfo ci) {
      // ensureInit recreates null collections and re-normalizes the race id before anything is
      // written.
      this.elderorigins$ensureInit();
      class_2487 root = new class_2487();
      // A null id becomes none, and the result is stored back so the in-memory id matches what was
      // saved.
      String safeRaceId = this.elderorigins_raceId == null ? "none" : RaceIds.normalizeRaceId(this.elderorigins_raceId);
      if (safeRaceId == null || safeRaceId.isBlank()) {
         safeRaceId = "none";
      }

      this.elderorigins_raceId = safeRaceId;
      root.method_10582(ELDERORIGINS_RACE_ID_KEY, safeRaceId);
      nbt.method_10582(ELDERORIGINS_RACE_ID_NBT_KEY, safeRaceId);
      class_2487 cooldowns = new class_2487();

      for (java.util.Map.Entry<String, Long> entry : this.elderorigins$cooldowns().entrySet()) {
         String key = entry.getKey();
         Long value = entry.getValue();
         // Blank keys and null values are skipped, so they do not survive a save and load.
         if (key != null && !key.isBlank() && value != null) {
            cooldowns.method_10544(key, value);
         }
      }

      root.method_10566(ELDERORIGINS_COOLDOWNS_KEY, cooldowns);
      class_2499 racialEffects = new class_2499();

      for (String effectId : this.elderorigins_racialEffectIds) {
         String normalized = RaceIds.normalizeAbilityId(effectId);
         // Effect ids are normalized again on write, and any that come out blank are left out.
         if (!normalized.isBlank()) {
            racialEffects.add(class_2519.method_23256(normalized));
         }
      }

      root.method_10566(ELDERORIGINS_RACIAL_EFFECTS_KEY, racialEffects);
      nbt.method_10566(ELDERORIGINS_ROOT_KEY, root);
   }

   @Inject(
      method = {"readAdditionalSaveData"},
      at = {@At("TAIL")}
   )
   private void elderorigins$readRaceData(class_2487 nbt, CallbackInfo ci) {
      this.elderorigins$ensureInit();
      // A missing root falls back to an empty compound so the nested race-id lookup below still
      // works; cooldowns and effects are read only when the root exists.
      boolean hasRoot = nbt.method_10573(ELDERORIGINS_ROOT_KEY, 10);
      class_2487 root = hasRoot ? nbt.method_10562(ELDERORIGINS_ROOT_KEY) : new class_2487();
      // The top-level key wins over the nested one; with neither present, the race resets to none.
      if (nbt.method_10573(ELDERORIGINS_RACE_ID_NBT_KEY, 8)) {
         this.elderorigins_raceId = RaceIds.normalizeRaceId(nbt.method_10558(ELDERORIGINS_RACE_ID_NBT_KEY));
      } else if (root.method_10573(ELDERORIGINS_RACE_ID_KEY, 8)) {
         this.elderorigins_raceId = RaceIds.normalizeRaceId(root.method_10558(ELDERORIGINS_RACE_ID_KEY));
      } else {
         this.elderorigins_raceId = "none";
      }

      // Cleared before refilling so entries from earlier in-memory state don't mix with the loaded
      // ones.
      this.elderorigins$cooldowns().clear();
      if (hasRoot && root.method_10573(ELDERORIGINS_COOLDOWNS_KEY, 10)) {
         class_2487 cooldowns = root.method_10562(ELDERORIGINS_COOLDOWNS_KEY);

         for (String key : cooldowns.method_10541()) {
            // Keys whose stored value fails the type check are ignored rather than read.
            if (key != null && !key.isBlank() && cooldowns.method_10573(key, 4)) {
               this.elderorigins$cooldowns().put(key, cooldowns.method_10537(key));
            }
         }
      }

      this.elderorigins_racialEffectIds.clear();
      if (hasRoot && root.method_10573(ELDERORIGINS_RACIAL_EFFECTS_KEY, 9)) {
         class_2499 racialEffects = root.method_10554(ELDERORIGINS_RACIAL_EFFECTS_KEY, 8);

         for (int i = 0; i < racialEffects.size(); i++) {
            String effectId = RaceIds.normalizeAbilityId(racialEffects.method_10608(i));
            if (!effectId.isEmpty()) {
               this.elderorigins_racialEffectIds.add(effectId);
            }
         }
      }

      // A none race drops any loaded cooldowns and effects, matching the rule in setRaceId.
      if ("none".equals(this.elderorigins_raceId)) {
         this.elderorigins$cooldowns().clear();
         this.elderorigins_racialEffectIds.clear();
      }

      this.elderorigins$ensureInit();
      // Marked dirty unconditionally, so the next consumeDirty after a load always returns true.
      this.elderorigins$markDirty();
   }

   @Override
   public String elderorigins$getRaceId() {
      this.elderorigins$ensureInit();
      return this.elderorigins_raceId;
   }

   @Override
   public void elderorigins$setRaceId(String raceId) {
      this.elderorigins$ensureInit();
      String normalized = RaceIds.normalizeRaceId(raceId);
      // Compares normalized forms, so an id that normalizes to the current one marks dirty only if
      // the none branch below clears something.
      boolean changed = !normalized.equals(this.elderorigins_raceId);
      this.elderorigins_raceId = normalized;
      if ("none".equals(normalized)) {
         Map<String, Long> cooldowns = this.elderorigins$cooldowns();
         if (!cooldowns.isEmpty()) {
            cooldowns.clear();
            changed = true;
         }

         if (!this.elderorigins_racialEffectIds.isEmpty()) {
            this.elderorigins_racialEffectIds.clear();
            changed = true;
         }
      }

      if (changed) {
         this.elderorigins$markDirty();
      }
   }

   @Override
   public Map<String, Long> elderorigins$getCooldowns() {
      this.elderorigins$ensureInit();
      // Returns a copy; edits to it neither reach the player nor mark dirty.
      return new HashMap<>(this.elderorigins$cooldowns());
   }

   @Override
   public Map<String, Long> elderorigins$getCooldownsInternal() {
      this.elderorigins$ensureInit();
      // Returns the live map; changes made through it bypass the dirty flag and the revision
      // counter.
      return this.elderorigins$cooldowns();
   }

   @Override
   public void elderorigins$setCooldowns(Map<String, Long> cooldowns) {
      this.elderorigins$ensureInit();
      Map<String, Long> next = new HashMap<>();
      if (cooldowns != null) {
         for (java.util.Map.Entry<String, Long> entry : cooldowns.entrySet()) {
            String key = entry.getKey();
            Long value = entry.getValue();
            // Non-positive values are filtered out, so passing them removes those keys; for
            // example, {a=5, b=0} leaves only a.
            if (key != null && !key.isBlank() && value != null && value > 0L) {
               next.put(key, value);
            }
         }
      }

      Map<String, Long> currentCooldowns = this.elderorigins$cooldowns();
      // Contents are replaced in place, and dirty is marked only when the filtered map differs
      // from the current one.
      if (!currentCooldowns.equals(next)) {
         currentCooldowns.clear();
         currentCooldowns.putAll(next);
         this.elderorigins$markDirty();
      }
   }

   @Override
   public long elderorigins$getCooldown(String key) {
      this.elderorigins$ensureInit();
      // Blank or null keys and absent entries read as 0, the same value setCooldown treats as
      // removal.
      return key == null || key.isBlank() ? 0L : this.elderorigins$cooldowns().getOrDefault(key, 0L);
   }

   @Override
   public void elderorigins$setCooldown(String key, long value) {
      this.elderorigins$ensureInit();
      if (key != null && !key.isBlank()) {
         Map<String, Long> currentCooldowns = this.elderorigins$cooldowns();
         // Zero or negative removes the entry; dirty is marked only if an entry was actually
         // removed.
         if (value <= 0L) {
            if (currentCooldowns.remove(key) != null) {
               this.elderorigins$markDirty();
            }
         } else {
            Long previous = currentCooldowns.put(key, value);
            // previous is unboxed and compared as a long, so storing an equal value does not mark
            // dirty.
            if (previous == null || previous != value) {
               this.elderorigins$markDirty();
            }
         }
      }
   }

   @Override
   public Set<String> elderorigins$getRacialEffectIds() {
      this.elderorigins$ensureInit();
      return new HashSet<>(this.elderorigins_racialEffectIds);
   }

   @Override
   public Set<String> elderorigins$getRacialEffectIdsInternal() {
      this.elderorigins$ensureInit();
      // Live set; changes made through it bypass markDirty, as with the internal cooldown map.
      return this.elderorigins_racialEffectIds;
   }

   @Override
   public void elderorigins$setRacialEffectIds(Set<String> effectIds) {
      this.elderorigins$ensureInit();
      Set<String> next = new HashSet<>();
      if (effectIds != null) {
         for (String effectId : effectIds) {
            // Effect ids are normalized before storing, and any that normalize to empty are
            // skipped; cooldown keys get no such treatment.
            String normalized = RaceIds.normalizeAbilityId(effectId);
            if (!normalized.isEmpty()) {
               next.add(normalized);
            }
         }
      }

      if (!this.elderorigins_racialEffectIds.equals(next)) {
         this.elderorigins_racialEffectIds.clear();
         this.elderorigins_racialEffectIds.addAll(next);
         this.elderorigins$markDirty();
      }
   }

   @Override
   public long elderorigins$getRevision() {
      this.elderorigins$ensureInit();
      return this.elderorigins_revision;
   }

   @Override
   public void elderorigins$markDirty() {
      this.elderorigins$ensureInit();
      this.elderorigins_dirty = true;
      this.elderorigins_revision++;
   }

   @Override
   public boolean elderorigins$consumeDirty() {
      this.elderorigins$ensureInit();
      // Read-and-clear: a second call with no change in between returns false.
      boolean dirty = this.elderorigins_dirty;
      this.elderorigins_dirty = false;
      return dirty;
   }

   @Unique
   private void elderorigins$ensureInit() {
      // Recreates missing collections so every accessor can rely on non-null fields.
      if (this.elderorigins_cooldowns == null) {
         this.elderorigins_cooldowns = new HashMap<>();
      }

      if (this.elderorigins_racialEffectIds == null) {
         this.elderorigins_racialEffectIds = new HashSet<>();
      }

      // Runs on every accessor call, so the stored id always equals its own normalizeRaceId
      // result, even after a direct assignment.
      this.elderorigins_raceId = RaceIds.normalizeRaceId(this.elderorigins_raceId);
   }

   @Unique
   private Map<String, Long> elderorigins$cooldowns() {
      if (this.elderorigins_cooldowns == null) {
         this.elderorigins_cooldowns = new HashMap<>();
      }

      return this.elderorigins_cooldowns;
   }

   @Unique
   private void elderorigins$resetToDefaults() {
      // Resets to the none state without calling markDirty, so neither the flag nor the revision
      // changes.
      this.elderorigins_raceId = "none";
      this.elderorigins$cooldowns().clear();
      this.elderorigins_racialEffectIds.clear();
   }
}
