/*
 * Draws a divider under every visible notification row. getItemOffsets reserves mDividerHeight
 * pixels below each item, and onDraw paints the divider drawable across the full RecyclerView
 * width into that gap.
 */
package com.selrarex.app.adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selrarex.app.R;
import com.selrarex.app.dtos.GeneralGcmMessage;

public class NotificationListItemDecoration extends RecyclerView.ItemDecoration {

    private int mDividerHeight;

    private Drawable mDivider;
    private Context mContext;

    public interface IDividerAdapter<ITEM extends GeneralGcmMessage> {
        ITEM getItem(int position);
    }

    public NotificationListItemDecoration(final Context context) {
        mContext = context;
        // Rounds the dimension to the nearest pixel; for example, 1.5 becomes 2.
        mDividerHeight = (int) (mContext.getResources().getDimension(R.dimen.list_item_divider_height) + 0.5f);
        mDivider = mContext.getResources().getDrawable(R.drawable.list_item_divider);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        final int width = parent.getWidth();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i ++) {
            final View child = parent.getChildAt(i);
            // getBottom ignores view translation, so while an item animates its divider stays at
            // the laid-out position.
            final int dividerTop = child.getBottom();
            final int dividerLeft = 0;
            final int dividerRight = width;
            final int dividerBottom = dividerTop + mDividerHeight;
            drawDivider(c, dividerLeft, dividerTop, dividerRight, dividerBottom);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Must match the height drawn in onDraw; changing only one leaves a gap or an overlap.
        outRect.set(0, 0, 0, mDividerHeight);
    }

    private void drawDivider(Canvas c, int dividerLeft, int dividerTop, int dividerRight, int dividerBottom) {
        mDivider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
        mDivider.draw(c);
    }
}
