/*
 * Builds its view on the first getView call and returns that cached view afterwards; visible
 * reaches createView only on that first call. If createView returns null, the next call tries
 * again.
 */
package ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class LazyViewFragment {
    protected Context context;
    protected View view;

    public LazyViewFragment(Context context) {
        this.context = context;
    }

    public View getView(boolean visible) {
        if (view == null)
            view = createView(LayoutInflater.from(context), visible);
        return view;
    }

    protected abstract View createView(LayoutInflater inflater, boolean visible);
}
