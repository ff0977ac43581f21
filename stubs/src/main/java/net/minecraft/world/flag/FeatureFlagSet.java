// Stand-in for Minecraft's FeatureFlagSet: the set of feature flags something needs.
package net.minecraft.world.flag;

import java.util.Set;

public record FeatureFlagSet(Set<String> flags) {
}
