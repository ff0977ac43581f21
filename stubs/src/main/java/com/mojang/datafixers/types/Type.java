// Stand-in for DataFixerUpper's Type: only named as BlockEntityType.Builder.build's argument (this mod passes null).
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
