// Stand-in for Minecraft's RandomState: positional randoms derived from the world seed.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public class RandomState {
    private final PositionalRandomFactory random;

    private RandomState(long seed) {
        this.random = new PositionalRandomFactory(seed);
    }

    public static RandomState create(long seed) {
        return new RandomState(seed);
    }

    public PositionalRandomFactory m_224582_() {
        return random;
    }

    public static class PositionalRandomFactory {
        private final long seed;

        PositionalRandomFactory(long seed) {
            this.seed = seed;
        }

        public RandomSource m_213715_(int x, int y, int z) {
            // This mix differs from Minecraft's, so a seed and position give other values than
            // in-game.
            long mixed = seed ^ (x * 3129871L) ^ (z * 116129781L) ^ y;
            return RandomSource.create(mixed * mixed * 42317861L + mixed * 11L);
        }
    }
}
