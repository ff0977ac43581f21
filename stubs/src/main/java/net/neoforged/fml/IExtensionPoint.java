// Stand-in for FML's IExtensionPoint: marker of things a mod container can hold.
package net.neoforged.fml;

public interface IExtensionPoint {
}
