/*
 * Two-grid gift wall fed synchronously from GiftDataManager's cached gifts, filtered by
 * WallGiftSelector. setupViews shows the spinner if a load is running with nothing cached;
 * otherwise it binds the cache at once. The manager's start, change and finish callbacks switch to
 * the spinner or rebind. The callbacks are registered in setupViews and removed in onDestroyView,
 * so they follow the view's lifetime.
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
import app.ads.AdStrings;
import appwall.AppWallManager;
import app.appwall.select.WallGiftSelector;
import app.gift.GiftDataManager;
import app.gift2.GiftPrefs;
import app.util.ScreenUtils;
import app.util.ToastUtils;

/**
 * Gift wall split into two grids, filled from GiftDataManager's cached gifts with a loading and an
 * empty state.
 */
public class PrinoLiaFragment extends BaseViewFragment implements GiftDataManager.StateListener, GiftDataManager.StatusListener {

    private GiftSimpleAdapter adapterOne;
    private GiftSimpleAdapter adapterTwo;
    private View contentView;
    private GridView gridOne;
    private View titleOne;
    private GridView gridTwo;
    private View titleTwo;
    private View loadingView;
    private View emptyView;



    private void bindGifts(List<GiftEntity> gifts) {
        List<GiftEntity> giftsOne = new ArrayList<>();
        List<GiftEntity> giftsTwo = new ArrayList<>();
        // The first grid holds the six indices from startIndex on; lower indices are dropped and
        // higher ones go to the second grid. With startIndex 3, index 2 is dropped, indices 3 to 8
        // go to the first grid and 9 and up go to the second.
        int startIndex = GiftPrefs.getStartIndex("wall");
        for (GiftEntity gift : gifts) {
            if (gift.getIndex() < startIndex + 6) {
                if (gift.getIndex() >= startIndex) {
                    giftsOne.add(gift);
                }
            } else {
                giftsTwo.add(gift);
            }
        }
        adapterOne.setGifts(giftsOne);
        // The empty state depends on the unsplit list, so if every gift is below startIndex the
        // view stays in state 1 with both titles hidden.
        adapterTwo.setGifts(giftsTwo);
        // 数据为空不显示加载框
        showState(gifts.isEmpty() ? 3 : 1);
    }

    /**
     * 切换状态（1 内容，2 加载中，3 空）
     */
    private void showState(int state) {
        // States: 1 shows the grids, 2 the spinner and 3 the empty view; a title shows only in
        // state 1 when its grid has items.
        contentView.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
        titleOne.setVisibility(state == 1 && !adapterOne.isEmpty() ? View.VISIBLE : View.GONE);
        titleTwo.setVisibility(state == 1 && !adapterTwo.isEmpty() ? View.VISIBLE : View.GONE);

        // Clearing first stops the spinner when it is hidden; the animation restarts each time the
        // spinner is shown.
        loadingView.clearAnimation();
        if (loadingView.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(activity, AdAnimations.gift_loading);
            loadingView.startAnimation(animation);
        }
    }

    @Override
    public void onLoadStarted() {
        if (!isViewDestroyed()) {
            // Existing gifts stay visible during a reload; the spinner appears only when both
            // grids are empty.
            showState(adapterOne.isEmpty() && adapterTwo.isEmpty() ? 2 : 1);
        }
    }

    @Override
    public void onGiftsChanged() {
        // Reads the manager's cache on the calling thread and rebinds at once, without the view
        // check used in onLoadFinished.
        List<GiftEntity> gifts = AppWallManager.getInstance().getDataManager().getGifts(new WallGiftSelector());
        bindGifts(gifts);
    }


    @Override
    public void onLoadFinished() {
        if (!isViewDestroyed()) {
            List<GiftEntity> gifts = AppWallManager.getInstance().getDataManager().getGifts(new WallGiftSelector());
            bindGifts(gifts);
            // An empty result after a finished load also gets a short toast, in addition to the
            // empty view.
            if (gifts.isEmpty()) {
                ToastUtils.showShortToast(activity, AdStrings.gift_list_empty);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return AdLayouts.gift_fragment;
    }

    @Override
    protected void setupViews(View rootView, LayoutInflater inflater, Bundle bundle) {
        contentView = rootView.findViewById(AdIds.gift_content);
        loadingView = rootView.findViewById(AdIds.gift_loading);
        emptyView = rootView.findViewById(AdIds.gift_empty);
        titleOne = rootView.findViewById(AdIds.gift_title_first);
        titleTwo = rootView.findViewById(AdIds.gift_title_second);
        // Four columns in landscape and three in portrait.
        int maxColumns = ScreenUtils.isLandscape(activity) ? 4 : 3;
        gridOne = contentView.findViewById(AdIds.gift_grid_first);
        gridOne.setNumColumns(maxColumns);
        adapterOne = new GiftSimpleAdapter(activity);
        gridOne.setAdapter(adapterOne);
        gridTwo = contentView.findViewById(AdIds.gift_grid_second);
        gridTwo.setNumColumns(maxColumns);
        adapterTwo = new GiftSimpleAdapter(activity);
        gridTwo.setAdapter(adapterTwo);
        GiftDataManager dataManager = AppWallManager.getInstance().getDataManager();
        List<GiftEntity> gifts = dataManager.getGifts(new WallGiftSelector());
        // The spinner shows only while a load runs and nothing is cached; otherwise the cache is
        // bound now, possibly into the empty state.
        if (dataManager.isLoading() && gifts.isEmpty()) {
            showState(2);
        } else {
            bindGifts(gifts);
        }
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
