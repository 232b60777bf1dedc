/*
 * Two-grid gift wall fed from GiftDatabase. loadGifts queries the store on the IO executor and
 * posts the result to the UI thread. There, bindGifts splits the visible gifts by index into the
 * two adapters and picks the content or the empty state. GiftDataManager callbacks trigger a
 * reload or the spinner; they are registered in setupViews and removed in onDestroyView, which
 * ties them to the view's lifetime.
 */
package app.prinolia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdAnimations;
import app.ads.AdIds;
import app.ads.AdLayouts;
import appwall.AppWallManager;
import app.gift.GiftDataManager;
import app.gift2.GiftPrefs;
import app.giftdb.GiftDatabase;
import app.thread.AppExecutors;
import app.util.ScreenUtils;

/**
 * Two-grid gift list read from GiftDatabase on the IO executor.
 */
public class GiftGridFragment extends BaseViewFragment implements GiftDataManager.StateListener, GiftDataManager.StatusListener {

    private GiftAdapter adapterOne;
    private GiftAdapter adapterTwo;
    private View contentView;
    private GridView gridOne;
    private View titleOne;
    private GridView gridTwo;
    private View loadingView;
    private View emptyView;
    private View titleTwo;


    /**
     * Kept per fragment instance, not per view, so the refresh for an empty list happens only on
     * this fragment's first bind.
     */
    private boolean firstLoad = true;


    private void bindGifts(List<GiftEntity> gifts) {
        if (firstLoad) {
            firstLoad = false;
            // 第一次加载，如果数据为空，则触发更新
            if (gifts.isEmpty()) {
                // An empty first result asks the data manager to refresh once.
                AppWallManager.getInstance().getDataManager().refresh();
            }
        }
        List<GiftEntity> giftsOne = new ArrayList<>();
        List<GiftEntity> giftsTwo = new ArrayList<>();
        for (GiftEntity gift : gifts) {
            // Hidden gifts go into neither grid.
            if (gift.isHidden()) {
                continue;
            }
            // An index below 6 fills the first grid; for example, index 5 goes to the first grid
            // and index 6 to the second.
            if (gift.getIndex() < 6) {
                giftsOne.add(gift);
            } else {
                giftsTwo.add(gift);
            }
        }
        adapterOne.setGifts(giftsOne);
        // Emptiness is judged after filtering, so a list made up only of hidden gifts shows the
        // empty state.
        adapterTwo.setGifts(giftsTwo);

        // 数据为空不显示加载框
        showState(giftsOne.isEmpty() && giftsTwo.isEmpty() ? 3 : 1);
    }

    private void loadGifts() {
        AppExecutors.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread and queries with the current GiftPrefs version.
                List<GiftEntity> gifts = GiftDatabase.getInstance().queryGifts(activity, GiftPrefs.getVersion());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The query may finish after the view is gone, so binding is skipped in
                        // that case to avoid touching released views.
                        if (!isViewDestroyed()) {
                            bindGifts(gifts);
                        }
                    }
                });

            }
        });
    }

    /**
     * 切换状态（1 内容，2 加载中，3 空）
     */
    private void showState(int state) {
        // States: 1 shows the grids, 2 the spinner and 3 the empty view; each title shows only in
        // state 1 when its grid has items.
        contentView.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
        titleOne.setVisibility(state == 1 && !adapterOne.isEmpty() ? View.VISIBLE : View.GONE);
        titleTwo.setVisibility(state == 1 && !adapterTwo.isEmpty() ? View.VISIBLE : View.GONE);

        // The animation is always cleared first so a hidden spinner stops, and it is restarted
        // whenever the spinner is visible.
        loadingView.clearAnimation();
        if (loadingView.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(activity, AdAnimations.gift_loading);
            loadingView.startAnimation(animation);
        }
    }

    @Override
    public void onLoadStarted() {
        if (!isViewDestroyed()) {
            // The spinner replaces the content only when both grids are empty; otherwise the
            // existing gifts stay on screen during the load.
            showState(adapterOne.isEmpty() && adapterTwo.isEmpty() ? 2 : 1);
        }
    }

    @Override
    public void onGiftsChanged() {
        // There is no view check here because loadGifts checks before binding.
        loadGifts();
    }

    @Override
    public void onLoadFinished() {
        if (!isViewDestroyed()) {
            loadGifts();
        }
    }

    @Override
    protected int getLayoutId() {
        return AdLayouts.gift_fragment;
    }

    @Override
    protected void setupViews(View rootView, LayoutInflater inflater, Bundle bundle) {
        contentView = rootView.findViewById(AdIds.gift_content);
        titleOne = rootView.findViewById(AdIds.gift_title_first);
        titleTwo = rootView.findViewById(AdIds.gift_title_second);
        loadingView = rootView.findViewById(AdIds.gift_loading);
        emptyView = rootView.findViewById(AdIds.gift_empty);
        // Four columns in landscape and three otherwise, fixed when the view is built.
        int maxColumns = ScreenUtils.isLandscape(activity) ? 4 : 3;
        gridOne = contentView.findViewById(AdIds.gift_grid_first);
        gridOne.setNumColumns(maxColumns);
        adapterOne = new GiftAdapter(activity);
        gridOne.setAdapter(adapterOne);
        gridTwo = contentView.findViewById(AdIds.gift_grid_second);
        gridTwo.setNumColumns(maxColumns);
        adapterTwo = new GiftAdapter(activity);
        gridTwo.setAdapter(adapterTwo);

        // Until the manager reports ready, the spinner is shown and the gifts arrive through
        // onGiftsChanged or onLoadFinished. Once ready they are read from the store right away.
        if (!AppWallManager.getInstance().isReady()) {
            showState(2);
        } else {
            loadGifts();
        }
        // Registered only after the views exist, because the callbacks touch them; removed again
        // in onDestroyView.
        AppWallManager.getInstance().addCallback(this);
        AppWallManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroyView() {
        AppWallManager.getInstance().removeCallback(this);
        AppWallManager.getInstance().removeListener(this);
        super.onDestroyView();
    }


}
