package com.zaldato.marvellegacy.item;

import net.minecraft.world.item.Item;

/**
 * Holder for the vial items. Nothing gives them behaviour yet; they differ only in the stack
 * size ItemRegistry sets.
 */
public class Vials {

    public static class VialEmpty extends Item {
        public VialEmpty(Properties pProperties) {
            super(pProperties);
        }
    }

    public static class VialWater extends Item {
        public VialWater(Properties pProperties) {
            super(pProperties);
        }
    }

    public static class VialWebFluid extends Item {
        public VialWebFluid(Properties pProperties) {
            super(pProperties);
        }
    }
}
