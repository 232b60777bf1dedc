/*
 * Shows a list of strings in a popup window and reports which index the user taps. The items live
 * in a RecyclerView inside the popup's content view. PickerAdapter binds each string to a
 * PickerViewHolder, which highlights the selected index, disables items past maxSelectableIndex
 * and, on a tap, calls the SelectListener and dismisses the popup 200 ms later. The popup is
 * focusable and closes on an outside touch, and every dismissal is forwarded to the
 * DismissListener. Callers set the selected index, the limit and the items before calling show or
 * showAt with a screen location, such as one from getAnchorEnd.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.AppExecutor;
import app.util.CollectionUtils;
import app.util.DensityUtils;

import tool.fitness.step.counter.pedometer.R;

public class SinglePickerPopup {
    private final Context context;
    private final PopupWindow popupWindow;
    private final RecyclerView recyclerView;
    private final PickerAdapter adapter;
    private final List<String> items = new ArrayList<>();
    /**
     * A value of -1 means no item is selected; -1 for maxSelectableIndex means no limit has been
     * set yet.
     */
    private int selectedIndex = -1;
    private int maxSelectableIndex = -1;
    private SelectListener selectListener;
    private DismissListener dismissListener;
    /**
     * Blocks a second tap during the 200 ms before dismissal; each call to showAt resets it.
     */
    private boolean clickEnabled = true;
    private final int leftMargin, topMargin, rightMargin, bottomMargin;

    public SinglePickerPopup(Context context) {
        this(context, -1, -1, -1, -1);
    }

    public SinglePickerPopup(Context context, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        this.context = context;
        this.popupWindow = new PopupWindow(context);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        this.popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setAnimationStyle(R.style.WindowFadeAnimation);
        this.popupWindow.setClippingEnabled(false);
        this.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        View contentView = View.inflate(context, R.layout.popup_window_single_picker, null);
        this.recyclerView = contentView.findViewById(R.id.content);
        // Uses a different background drawable on Lollipop and later than on earlier versions.
        this.recyclerView.setBackgroundResource(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.bg_main_module_item : R.drawable.bg_dialog_before_21);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        this.adapter = new PickerAdapter();
        this.recyclerView.setAdapter(adapter);
        // The cast requires the list's parent in the layout to be a FrameLayout. The resolved
        // margins are kept in fields so that callers can read the right and top ones.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        // A margin of -1 falls back to the default of 18dp
        int margin = DensityUtils.dpToPx(context, 18f);
        this.leftMargin = leftMargin == -1 ? margin : leftMargin;
        layoutParams.leftMargin = this.leftMargin;
        this.topMargin = topMargin == -1 ? margin : topMargin;
        layoutParams.topMargin = this.topMargin;
        this.rightMargin = rightMargin == -1 ? margin : rightMargin;
        layoutParams.rightMargin = this.rightMargin;
        this.bottomMargin = bottomMargin == -1 ? margin : bottomMargin;
        layoutParams.bottomMargin = this.bottomMargin;
        recyclerView.setLayoutParams(layoutParams);
        popupWindow.setContentView(contentView);
    }

    public void dismiss() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    public int getGravity() {
        return Gravity.START | Gravity.TOP;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    /**
     * Returns the screen position of the anchor's bottom-right corner, e.g. a 100×40 view at (20,
     * 300) gives (120, 340).
     */
    public int[] getAnchorEnd(View anchorView) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int x = location[0] + anchorView.getWidth();
        int y = location[1] + anchorView.getHeight();
        return new int[]{x, y};
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void setMaxSelectableIndex(int index) {
        this.maxSelectableIndex = index;
    }

    public void setHeight(int height) {
        this.popupWindow.setHeight(height);
    }

    /**
     * A null or empty list clears the items. The list scrolls to the selected index, so set that
     * index first. An unset limit defaults to the last index, making every item selectable.
     */
    public void setItems(List<String> items) {
        this.items.clear();
        if (CollectionUtils.size(items) > 0) {
            this.items.addAll(items);
        }
        // The limit is filled in only while it is still -1, so later item lists do not update it
        // once it is set.
        if (maxSelectableIndex == -1) {
            maxSelectableIndex = this.items.size() - 1;
        }
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(selectedIndex);
    }

    /**
     * Unlike setItems, a null or empty array returns early and leaves the current items in place.
     */
    public void setItemsArray(String[] strings) {
        if (strings == null || strings.length <= 0) {
            return;
        }
        if (maxSelectableIndex == -1) {
            maxSelectableIndex = strings.length - 1;
        }
        setItems(Arrays.asList(strings));
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void setWidth(int width) {
        this.popupWindow.setWidth(width);
    }

    public void show(View anchorView, int[] location) {
        showAt(anchorView, location, true);
    }

    /**
     * location is in screen coordinates under top-left gravity. When alignStart is false, the
     * content is measured first so its width can be subtracted, which puts the popup's right edge
     * at location[0].
     */
    public void showAt(View anchorView, int[] location, boolean alignStart) {
        clickEnabled = true;
        if (alignStart) {
            popupWindow.showAtLocation(anchorView, getGravity(), location[0], location[1]);
        } else {
            popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int x = location[0] - popupWindow.getContentView().getMeasuredWidth();
            popupWindow.showAtLocation(anchorView, getGravity(), x, location[1]);
        }
    }

    public class PickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView titleView;
        private int position;

        public PickerViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
        }

        /**
         * The selected item is always enabled, even when it lies past the limit. Other items
         * beyond maxSelectableIndex are disabled and drawn at half opacity, and a disabled view
         * receives no clicks.
         */
        public void bind(String text, int index) {
            position = index;
            if (selectedIndex == position) {
                itemView.setBackgroundColor(0xFFEEEEEE);
                itemView.setEnabled(true);
            } else {
                itemView.setBackgroundResource(R.drawable.ku_btn_click_bg_rectangle);
                itemView.setEnabled(index <= maxSelectableIndex);
            }
            itemView.setAlpha(itemView.isEnabled() ? 1f : 0.5f);
            titleView.setText(text);
        }

        @Override
        public void onClick(View v) {
            // The listener gets the index from the most recent bind, and dismissal is posted after
            // a delay instead of happening at once.
            if (clickEnabled) {
                clickEnabled = false;
                if (selectListener != null) {
                    selectListener.onSelect(position);
                }
                AppExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 200L);
            }
        }
    }

    public class PickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return CollectionUtils.size(items);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof PickerViewHolder) {
                ((PickerViewHolder) holder).bind(items.get(position), position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PickerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_single_picker, parent, false));
        }
    }

    public interface SelectListener {
        void onSelect(int index);
    }

    public interface DismissListener {
        void onDismiss();
    }
}
