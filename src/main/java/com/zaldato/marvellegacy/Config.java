package com.zaldato.marvellegacy;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The mod's COMMON config, registered in the MarvelLegacy constructor. The values are read where
 * they are used, so a changed value takes effect the next time it is read.
 */
public class Config {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * The constants are spelled True and False, as they appear in the config file.
     */
    public enum ToggleState { True, False }

    public static final ModConfigSpec.EnumValue<ToggleState> CRAFTABLE_PAPER_BAGS = BUILDER
            .comment("Whether the paper bag recipes can be crafted")
            .translation("marvellegacy.configuration.craftablePaperBags")
            .defineEnum("craftablePaperBags", ToggleState.True);

    public static final ModConfigSpec.EnumValue<ToggleState> RENDER_POWER_HUD = BUILDER
            .comment("Whether the ability HUD is drawn")
            .translation("marvellegacy.configuration.renderPowerHud")
            .defineEnum("renderPowerHud", ToggleState.True);

    static final ModConfigSpec SPEC = BUILDER.build();
}
