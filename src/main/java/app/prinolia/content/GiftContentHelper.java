package app.prinolia.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;

import app.image.ImageLoader;
import appwall.AppWallManager;
import tool.fitness.step.counter.pedometer.R;

/**
 * Builds the body of a gift shown on its own (the gift dialog, the full-screen gift): poster,
 * icon, title, description and a button that opens the gift.
 */
public class GiftContentHelper implements View.OnClickListener {

    private final Context context;
    private final GiftEntity gift;

    private GiftContentHelper(Context context, GiftEntity gift) {
        this.context = context;
        this.gift = gift;
    }

    public static GiftContentHelper create(Context context, GiftEntity gift) {
        return new GiftContentHelper(context, gift);
    }

    /** In landscape the poster stands beside the texts, in portrait above them. */
    public View createView(boolean landscape) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.gift_dialog_content, null);
        view.setOrientation(landscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        ImageView poster = view.findViewById(R.id.gift_dialog_poster);
        if (gift.hasPoster()) {
            ImageLoader.load(poster, gift.getPosterUrl());
        } else {
            poster.setVisibility(View.GONE);
        }
        ImageLoader.load(view.findViewById(R.id.gift_dialog_icon), gift.getIconUrl());
        ((TextView) view.findViewById(R.id.gift_dialog_title)).setText(gift.getTitle());
        ((TextView) view.findViewById(R.id.gift_dialog_description)).setText(gift.getDescription());
        view.findViewById(R.id.gift_dialog_open).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        AppWallManager.getInstance().openGift(gift);
    }
}
