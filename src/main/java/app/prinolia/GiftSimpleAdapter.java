/*
 * Grid adapter like GiftAdapter but lighter. Each row shows a title, an icon and at most one of
 * two badges, chosen from GiftPredicate flags. A tap only hides the badge and hands the gift to
 * AppWallManager.openGift. The list given to setGifts is kept as is and read by getCount and
 * getItem.
 */
package app.prinolia;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;

import java.util.List;

import app.ads.AdDrawables;
import app.ads.AdIds;
import app.ads.AdLayouts;
import appwall.AppWallManager;
import app.appwall.util.GiftPredicate;
import app.image.ImageLoader;
import app.util.CollectionUtils;

public class GiftSimpleAdapter extends BaseAdapter {
    private Activity activity;
    private List<GiftEntity> gifts;

    public GiftSimpleAdapter(Activity activity) {
        this.activity = activity;
    }


    public GiftEntity getItem(int i) {
        // Called only for positions below getCount.
        return gifts.get(i);
    }

    public void setGifts(List<GiftEntity> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    public int getCount() {
        return CollectionUtils.size(gifts);
    }

    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SimpleGiftViewHolder holder;
        // Rows are inflated once, and a recycled row reuses the holder stored in its view tag.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(AdLayouts.gift_item, null);
            holder = new SimpleGiftViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (SimpleGiftViewHolder) view.getTag();
        }
        GiftEntity item = getItem(i);
        holder.bind(item, i);
        return holder.itemView;
    }

    public class SimpleGiftViewHolder implements View.OnClickListener {
        public View itemView;
        public ImageView coverView;
        public TextView nameView;
        public ImageView badgeView;

        public GiftEntity gift;

        public SimpleGiftViewHolder(View itemView) {
            this.itemView = itemView;
            this.coverView = itemView.findViewById(AdIds.gift_item_icon);
            nameView = itemView.findViewById(AdIds.gift_item_name);
            badgeView = itemView.findViewById(AdIds.gift_item_badge);
            // The whole row is the tap target, with this holder as its listener.
            itemView.setOnClickListener(this);
        }

        public void bind(GiftEntity gift, int position) {
            this.gift = gift;
            nameView.setText(gift.getTitle());
            // 获取徽章标识
            boolean[] badges = GiftPredicate.getBadgeFlags(gift);
            // The first flag wins: if both flags are true, the first badge image shows; if neither
            // is true, the badge is hidden.
            if (badges[0]) {
                badgeView.setImageResource(AdDrawables.gift_badge_first);
                badgeView.setVisibility(View.VISIBLE);
            } else if (badges[1]) {
                badgeView.setImageResource(AdDrawables.gift_badge_second);
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.GONE);
            }
            ImageLoader.load(coverView, gift.getIconUrl());
        }

        @Override
        public void onClick(View v) {
            // Hidden at once on tap; the next bind decides again from the flags.
            badgeView.setVisibility(View.GONE);
            // Unlike GiftAdapter, no click count or database write happens here; the manager
            // handles the gift.
            AppWallManager.getInstance().openGift(gift);
        }
    }
}
