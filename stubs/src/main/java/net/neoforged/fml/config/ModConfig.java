// Stand-in for FML's ModConfig: a config spec registered by a mod under a type.
package net.neoforged.fml.config;

public record ModConfig(ModConfig.Type type, IConfigSpec spec) {
    public enum Type {
        COMMON
    }
}
