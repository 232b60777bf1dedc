package app.konfetti;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.xml.KonfettiView;

/**
 * Start and end hooks for a KonfettiView; both receive the view, a party and an int.
 */
public interface KonfettiListener {
    void onKonfettiStart(KonfettiView konfettiview, Party Party, int currentODest);

    void onKonfettiEnd(KonfettiView konfettiview, Party party, int currentOfDest);
}
