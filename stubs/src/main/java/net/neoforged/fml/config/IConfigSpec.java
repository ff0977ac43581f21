// Stand-in for FML's IConfigSpec: a config's shape; load() starts every value at its default (no file).
package net.neoforged.fml.config;

public interface IConfigSpec {
    void load();
}
