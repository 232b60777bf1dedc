package app.konfetti;

import nl.dionsegijn.konfetti.core.c_2;
import nl.dionsegijn.konfetti.xml.KonfettiView;

/**
 * Start and end hooks for a KonfettiView; both receive the view, a party and an int.
 */
public interface KonfettiListener {
    void onKonfettiStart(KonfettiView konfettiview, c_2 Party, int currentODest);

    void onKonfettiEnd(KonfettiView konfettiview, c_2 party, int currentOfDest);
}
