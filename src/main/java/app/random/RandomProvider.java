/*
 * Returns a new Kotlin Random on each call, backed by its fallback thread-local implementation.
 */
package app.random;

import kotlin.random.Random;

public class RandomProvider {

    public Random createRandom() {
        return new kotlin.random.FallbackThreadLocalRandom();
    }
}
