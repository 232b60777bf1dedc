/*
 * Receives a confetti party's start and end on a KonfettiView, with the count of active systems.
 */
package app.konfetti;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.xml.KonfettiView;

public interface KonfettiListener {
    void onKonfettiStart(KonfettiView konfettiView, Party party, int activeSystems);

    void onKonfettiEnd(KonfettiView konfettiView, Party party, int activeSystems);
}
