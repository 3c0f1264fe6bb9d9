/*
 * Immutable profile/level pair with a descending sort order.
 */
package com.eldetec.game.proguard.codec;

/**
 * A profile/level pair a codec offers; sorted highest profile first, then highest level.
 */
public class CodecProfileLevel implements Comparable<CodecProfileLevel> {
    public final int profile;
    public final int level;

    public CodecProfileLevel(int profile, int level) {
        this.profile = profile;
        this.level = level;
    }

    @Override
    public int compareTo(CodecProfileLevel other) {
        // Profile decides first and level only breaks ties, and the arguments are swapped for
        // descending order. For example, (8,512) sorts before (1,4096) and before (8,256).
        if (profile != other.profile) {
            return Integer.compare(other.profile, profile);
        }
        return Integer.compare(other.level, level);
    }

    @Override
    public String toString() {
        return "{profile=" + profile + ", level=" + level + '}';
    }
}
