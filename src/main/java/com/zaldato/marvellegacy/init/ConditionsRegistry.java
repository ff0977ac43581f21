/*
 * Holds the deferred register for recipe condition codecs and places PaperBagCraftingCondition's
 * codec in it.
 */
package com.zaldato.marvellegacy.init;

import com.mojang.serialization.MapCodec;
import com.zaldato.marvellegacy.condition.PaperBagCraftingCondition;

import java.util.function.Supplier;

import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class ConditionsRegistry {
    /**
     * Entries are keyed in NeoForge's condition codec registry, so the id
     * paper_bag_crafting_enabled becomes marvellegacy:paper_bag_crafting_enabled, the type name a
     * recipe's condition uses; the supplier hands back the existing CODEC instead of building a
     * new one.
     */
    public static final DeferredRegister<MapCodec<? extends ICondition>> CONDITION_SERIALIZERS =
            DeferredRegister.create(NeoForgeRegistries.Keys.CONDITION_CODECS, "marvellegacy");

    /**
     * Registers the condition codec that gates paper bag crafting recipes.
     */
    public static final Supplier<MapCodec<PaperBagCraftingCondition>> PAPER_BAG_CRAFTING_ENABLED =
            CONDITION_SERIALIZERS.register("paper_bag_crafting_enabled", () -> PaperBagCraftingCondition.CODEC);
}
