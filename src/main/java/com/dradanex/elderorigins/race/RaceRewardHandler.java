/*
 * Grants a one-time sword when a player becomes an assassin and takes it back when the player
 * leaves that race. A string tag on the player records that the sword was given, so repeat grants
 * are blocked until the tag is cleared on leaving.
 */
package com.dradanex.elderorigins.race;

import com.dradanex.elderorigins.item.ModItems;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

public final class RaceRewardHandler {
	public static final String ASSASSIN_SWORD_GIVEN_TAG = "elderorigins_given_assassin_sword";

	private RaceRewardHandler() {
	}

	public static void tryGrantRaceReward(class_3222 player, String raceId) {
		String normalized = RaceIds.normalizeRaceId(raceId);
		if ("assassin".equals(normalized)) {
			tryGrantAssassinSword(player);
		}
	}

	/**
	 * Does nothing when the normalized ids match, so re-selecting the same race keeps the sword.
	 * Dropping the tag lets a later return to assassin grant a fresh sword.
	 */
	public static void removeRaceRewards(class_3222 player, String previousRaceId, String nextRaceId) {
		if (player == null) {
			return;
		}

		String previous = RaceIds.normalizeRaceId(previousRaceId);
		String next = RaceIds.normalizeRaceId(nextRaceId);
		if (previous.equals(next)) {
			return;
		}

		if ("assassin".equals(previous)) {
			removeItems(player, ModItems.ASSASSIN_SWORD);
			player.method_5738(ASSASSIN_SWORD_GIVEN_TAG);
		}
	}

	public static void tryGrantAssassinSword(class_3222 player) {
		if (player == null) {
			return;
		}

		// The tag makes the grant one-time: a player who already holds it gets nothing more.
		if (player.method_5752().contains(ASSASSIN_SWORD_GIVEN_TAG)) {
			return;
		}

		grantItem(player, new class_1799(ModItems.ASSASSIN_SWORD));
		player.method_5780(ASSASSIN_SWORD_GIVEN_TAG);
	}

	/**
	 * Every matching stack in both slot lists, field_7547 and field_7544, is replaced with
	 * class_1799.field_8037. After that, method_5431 is called on the inventory.
	 */
	private static void removeItems(class_3222 player, class_1792 item) {
		for (int i = 0; i < player.method_31548().field_7547.size(); i++) {
			if (player.method_31548().field_7547.get(i).method_31574(item)) {
				player.method_31548().field_7547.set(i, class_1799.field_8037);
			}
		}

		for (int i = 0; i < player.method_31548().field_7544.size(); i++) {
			if (player.method_31548().field_7544.get(i).method_31574(item)) {
				player.method_31548().field_7544.set(i, class_1799.field_8037);
			}
		}

		player.method_31548().method_5431();
	}

	/**
	 * If method_7394 reports the stack was not inserted, the same stack is passed to method_7328
	 * instead.
	 */
	private static void grantItem(class_3222 player, class_1799 stack) {
		boolean inserted = player.method_31548().method_7394(stack);
		if (!inserted) {
			player.method_7328(stack, false);
		}
	}
}
