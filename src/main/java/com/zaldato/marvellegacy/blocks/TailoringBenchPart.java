/*
 * Names the bench's two cells, LEFT and RIGHT, using the lowercase names stored in block state.
 */
package com.zaldato.marvellegacy.blocks;

import net.minecraft.util.StringRepresentable;

public enum TailoringBenchPart implements StringRepresentable {
    LEFT("left"),
    RIGHT("right");

    private final String name;

    TailoringBenchPart(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return this.name;
    }
}
