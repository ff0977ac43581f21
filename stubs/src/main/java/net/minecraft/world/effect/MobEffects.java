// Stand-in for Minecraft's MobEffects: the vanilla effects this mod names, registered under "minecraft:".
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class MobEffects {
    public static final Holder<MobEffect> GLOWING = Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, ResourceLocation.withDefaultNamespace("glowing"), new MobEffect(MobEffectCategory.NEUTRAL, 9740385));
}
