/*
 * Shows one app-wall gift as a card of icon, title, description, buttons and an optional poster
 * image. Each tap target, including the poster once bound, opens the gift through AppWallManager.
 * The card view is built once, while the poster is decided again on each getView call.
 */
package ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.view.SquareImageView;

import app.image.ImageLoader;

import adconfig.AdIds;
import adconfig.AdLayouts;

import appwall.AppWallManager;

public class GiftCardFragment extends LazyViewFragment implements View.OnClickListener {
    private final GiftEntity gift;
    private SquareImageView image;

    public GiftCardFragment(Context context, GiftEntity gift) {
        super(context);
        this.gift = gift;
    }

    @Override
    public View getView(boolean visible) {
        // The superclass builds the view on the first call, so image is set before it is used
        // below.
        View view = super.getView(visible);
        // The poster is rebound on every call; the image shows only while a poster is bound.
        image.setVisibility(bindImage(image, visible) ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    protected View createView(LayoutInflater inflater, boolean visible) {
        View view = inflater.inflate(AdLayouts.GIFT_CARD, null);
        image = view.findViewById(AdIds.IMAGE);
        ImageView imageIcon = view.findViewById(AdIds.ICON);
        TextView tvName = view.findViewById(AdIds.TITLE);
        TextView tvDescribe = view.findViewById(AdIds.DESCRIPTION);
        ImageLoader.display(imageIcon, gift.getIconPath());
        tvName.setText(gift.getTitle());
        tvDescribe.setText(gift.getDescription());
        imageIcon.setOnClickListener(this);
        tvName.setOnClickListener(this);
        tvDescribe.setOnClickListener(this);
        view.findViewById(AdIds.ACTION_BUTTON).setOnClickListener(this);
        view.findViewById(AdIds.DETAIL).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        AppWallManager.getInstance().openGift(gift);
    }

    /**
     * Returns false, leaving the poster hidden, when visible is true, when there is no poster path
     * or poster, or when decoding fails or yields a zero-width bitmap. Otherwise the bitmap is
     * decoded again on this call and made clickable.
     */
    private boolean bindImage(SquareImageView imageView, boolean visible) {
        if (visible || gift.getPosterPath() == null || !gift.hasPoster())
            return false;

        Bitmap bitmap = ImageLoader.decodeBitmap(gift.getPosterPath());
        if (bitmap != null && bitmap.getWidth() > 0) {
            imageView.setImageBitmap(bitmap);
            imageView.setRatio(0.569f);
            imageView.setOnClickListener(this);
            return true;
        } else {
            return false;
        }
    }
}
