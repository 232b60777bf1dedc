/*
 * Contract for ad presenters: canShow gates the attempt, show presents a loader's ad.
 */
package app.shower;

import app.adloader.AdLoader;

public abstract class BaseShower {

	public abstract void show(AdLoader loader, boolean showAppWall);

	public abstract boolean canShow();

}
