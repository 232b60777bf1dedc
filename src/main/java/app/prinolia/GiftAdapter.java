/*
 * Adapter for a grid of gift tiles. Each row view holds a GiftViewHolder that binds the title,
 * icon and badge. On tap the holder records the click, saves the updated gift on the IO executor
 * and opens the gift's store page. The list passed to setGifts is kept by reference and drives
 * getCount and getItem.
 */
package app.prinolia;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisario.appwall.GiftEntity;

import java.util.List;

import app.ads.AdDrawables;
import app.ads.AdIds;
import app.ads.AdLayouts;
import app.ads.AdStrings;
import app.appwall.data.AppWallStats;
import app.appwall.util.GiftPredicate;
import app.giftdb.GiftDatabase;
import app.giftdb.GiftWriter;
import app.image.ImageLoader;
import app.thread.AppExecutors;
import app.util.AppStoreUtil;

public class GiftAdapter extends BaseAdapter {
    private Activity activity;
    private List<GiftEntity> gifts;

    public GiftAdapter(Activity activity) {
        this.activity = activity;
    }


    public GiftEntity getItem(int i) {
        // Only reached for positions below getCount, which is 0 while no list has been set.
        return gifts.get(i);
    }

    public void setGifts(List<GiftEntity> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    public int getCount() {
        return gifts == null ? 0 : gifts.size();
    }

    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GiftViewHolder holder;
        // A recycled row already carries its holder in the tag, so the child views are looked up
        // only once per inflated row.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(AdLayouts.gift_item, null);
            holder = new GiftViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (GiftViewHolder) view.getTag();
        }
        GiftEntity item = getItem(i);
        holder.bind(item, i);
        return holder.itemView;
    }

    public class GiftViewHolder implements View.OnClickListener {
        public View itemView;
        public ImageView coverView;
        public TextView nameView;
        public ImageView badgeView;

        public GiftEntity gift;

        public GiftViewHolder(View itemView) {
            this.itemView = itemView;
            this.coverView = itemView.findViewById(AdIds.gift_item_icon);
            nameView = itemView.findViewById(AdIds.gift_item_name);
            badgeView = itemView.findViewById(AdIds.gift_item_badge);
            itemView.setOnClickListener(this);
        }

        public void bind(GiftEntity gift, int position) {
            this.gift = gift;
            nameView.setText(gift.getTitle());
            // Gifts with index 2 or lower get the first badge image and the rest get the second,
            // for example index 2 versus index 3; whether the badge shows at all is a separate
            // check.
            badgeView.setImageResource(gift.getIndex() <= 2 ? AdDrawables.gift_badge_first : AdDrawables.gift_badge_second);
            badgeView.setVisibility(GiftPredicate.showBadge(gift) ? View.VISIBLE : View.GONE);
            ImageLoader.load(coverView, gift.getIconUrl());
        }

        @Override
        public void onClick(View v) {
            // The badge is hidden right away on tap; the next bind works it out again from the
            // gift.
            badgeView.setVisibility(View.GONE);
            gift.setClickCount(gift.getClickCount() + 1);
            AppWallStats.reportClick(activity, gift.getTitle(), gift.getIndex());
            // The holder's gift field changes when the row is rebound, so this gift is captured
            // first for the background write.
            final GiftEntity clicked = gift;
            AppExecutors.getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    GiftDatabase.getInstance().update(clicked, new GiftWriter());
                }
            });
            String pkg = gift.getPackageName();
            // When no store page can be opened, a short toast tells the user instead.
            boolean jumped = AppStoreUtil.openUrlInStore(activity, AppStoreUtil.buildStoreUrl(pkg));
            if (!jumped) {
                Toast.makeText(activity, AdStrings.gift_open_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
