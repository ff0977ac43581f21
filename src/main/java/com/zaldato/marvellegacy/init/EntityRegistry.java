/*
 * Registers the mod's seven entity types, two blood effects and five web entities, all in the MISC
 * category. Each is built with a hitbox size, a client tracking range in chunks and an update
 * interval in ticks. noSummon keeps each one out of the summon command, and register must be
 * passed the mod event bus.
 */
package com.zaldato.marvellegacy.init;

import com.zaldato.marvellegacy.entity.effects.BloodEffect;
import com.zaldato.marvellegacy.entity.effects.BloodSplatterEffect;
import com.zaldato.marvellegacy.entity.projectile.WebEnd;
import com.zaldato.marvellegacy.entity.projectile.WebImpact;
import com.zaldato.marvellegacy.entity.projectile.WebNetAnchor;
import com.zaldato.marvellegacy.entity.projectile.WebNetBarrier;
import com.zaldato.marvellegacy.entity.projectile.WebShot;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class EntityRegistry {
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, "marvellegacy");

    /**
     * sized takes width, then height, in blocks. clientTrackingRange(17) sends the entity to
     * clients within 17 chunks, and updateInterval(1) sends position updates every tick. The
     * string given to build is the id the builder uses for its data-fixer lookup.
     */
    public static final Supplier<EntityType<BloodEffect>> BLOOD_EFFECT = ENTITIES.register("blood_effect", () -> EntityType.Builder.of(BloodEffect::new, MobCategory.MISC)
            .sized(0.1f, 0.1f)
            .clientTrackingRange(17)
            .updateInterval(1)
            .noSummon()
            .build("blood_effect"));

    /**
     * A hitbox 1 block wide and 0.1 tall makes this entity flat, like a splat lying on a surface.
     */
    public static final Supplier<EntityType<BloodSplatterEffect>> BLOOD_SPLATTER_EFFECT = ENTITIES.register("blood_splatter_effect", () -> EntityType.Builder.of(BloodSplatterEffect::new, MobCategory.MISC)
            .sized(1f, 0.1f)
            .clientTrackingRange(17)
            .updateInterval(1)
            .noSummon()
            .build("blood_splatter_effect"));

    /**
     * The web shot uses a hitbox half a block wide and half a block tall.
     */
    public static final Supplier<EntityType<WebShot>> WEB_SHOT = ENTITIES.register("web_shot", () -> EntityType.Builder.of(WebShot::new, MobCategory.MISC)
            .sized(0.5f, 0.5f)
            .clientTrackingRange(17)
            .updateInterval(1)
            .noSummon()
            .build("web_shot"));

    public static final Supplier<EntityType<WebImpact>> WEB_IMPACT = ENTITIES.register("web_impact", () -> EntityType.Builder.of(WebImpact::new, MobCategory.MISC)
            .sized(0.5f, 0.5f)
            .clientTrackingRange(17)
            .updateInterval(1)
            .noSummon()
            .build("web_impact"));

    public static final Supplier<EntityType<WebEnd>> WEB_END = ENTITIES.register("web_end", () -> EntityType.Builder.of(WebEnd::new, MobCategory.MISC)
            .sized(0.1f, 0.1f)
            .clientTrackingRange(17)
            .updateInterval(1)
            .noSummon()
            .build("web_end"));

    public static final Supplier<EntityType<WebNetAnchor>> WEB_NET_ANCHOR = ENTITIES.register("web_net_anchor", () -> EntityType.Builder.of(WebNetAnchor::new, MobCategory.MISC)
            .sized(0.5f, 0.5f)
            .clientTrackingRange(17)
            .updateInterval(1)
            .noSummon()
            .build("web_net_anchor"));

    /**
     * Unlike the other entities, this one is tracked out to 20 chunks and updated only every third
     * tick, so clients get its position less often.
     */
    public static final Supplier<EntityType<WebNetBarrier>> WEB_NET_BARRIER = ENTITIES.register("web_net_barrier", () -> EntityType.Builder.of(WebNetBarrier::new, MobCategory.MISC)
            .sized(0.1f, 0.1f)
            .clientTrackingRange(20)
            .updateInterval(3)
            .noSummon()
            .build("web_net_barrier"));

    /**
     * Must be passed the mod event bus, or none of these entity types exist when the suppliers are
     * read.
     */
    public static void register(IEventBus eventBus) {
        ENTITIES.register(eventBus);
    }
}
