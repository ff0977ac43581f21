/*
 * Recipe condition that passes only while the CRAFTABLE_PAPER_BAGS config toggle equals True, read
 * again at each test; having no fields, it uses a unit codec that decodes to a new empty instance.
 */
package com.zaldato.marvellegacy.condition;

import com.mojang.serialization.MapCodec;
import com.zaldato.marvellegacy.Config;

import net.neoforged.neoforge.common.conditions.ICondition;

public record PaperBagCraftingCondition() implements ICondition {
    public static final MapCodec<PaperBagCraftingCondition> CODEC = MapCodec.unit(PaperBagCraftingCondition::new);

    @Override
    public boolean test(IContext iContext) {
        return Config.CRAFTABLE_PAPER_BAGS.get() == Config.ToggleState.True;
    }

    @Override
    public MapCodec<? extends ICondition> codec() {
        return CODEC;
    }
}
