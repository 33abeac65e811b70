/*
 * Renders a tree of DebugFragmentRecord nodes as a scrollable, indented list of TextView rows held
 * in one vertical LinearLayout. Each row is tagged with its depth under R.id.hierarchy, and rows
 * that have children toggle on click: expanding inserts the children directly below the row, and
 * collapsing deletes the run of deeper rows that follows it. Expansion state lives in each row's
 * R.id.isexpand tag, and the arrow drawable is swapped to match.
 */
package com.tencent.qvrplay.component.fragmentation.debug;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.qvrplay.R;

import java.util.List;

public class DebugHierarchyViewContainer extends ScrollView {
    private Context context;
    private int itemHeight;
    private int indent;

    private LinearLayout container;

    /**
     * Left padding grows with depth as indent + indent * level * 1.5, e.g. indent 20 at level 2
     * gives 20 + 60 = 80 px. Only level-0 rows get black 16sp text. The TypedArray must be
     * recycled once the theme's selectableItemBackground has been read.
     */
    private TextView createItemView(DebugFragmentRecord record, final int level) {
        TextView itemView = new TextView(context);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        if (level == 0) {
            itemView.setTextColor(Color.BLACK);
            itemView.setTextSize(16);
        }
        itemView.setGravity(Gravity.CENTER_VERTICAL);
        itemView.setPadding((int) (indent + indent * level * 1.5), 0, indent, 0);
        itemView.setCompoundDrawablePadding(indent / 2);
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        itemView.setBackgroundDrawable(typedArray.getDrawable(0));
        typedArray.recycle();

        itemView.setText(record.title);

        return itemView;
    }

    /**
     * Removes the rows at this level or deeper that directly follow row, which are the rows
     * expanded below it.
     */
    private void removeItemsFrom(View row, int level) {
        int next = container.indexOfChild(row) + 1;
        // There is no increment, because each removal shifts the following row into index next.
        // The loop stops at the first shallower row or at the end of the list.
        while (next < container.getChildCount()
                && ((Integer) container.getChildAt(next).getTag(R.id.hierarchy)) >= level) {
            container.removeViewAt(next);
        }
    }

    private void addRecords(List<DebugFragmentRecord> records, final int level, TextView relativeTo) {
        // Walks the list backwards because each row is inserted just after relativeTo, so adding
        // the last record first leaves the rows in list order beneath it.
        for (int i = records.size() - 1; i >= 0; i--) {
            DebugFragmentRecord record = records.get(i);
            final TextView itemView = createItemView(record, level);
            // The depth tag is what removeItemsFrom compares to find this row's descendants.
            itemView.setTag(R.id.hierarchy, level);

            final List<DebugFragmentRecord> children = record.children;
            if (children != null && children.size() > 0) {
                final int childIndent = level + 1;

                itemView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_right, 0, 0, 0);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A missing isexpand tag means the row has never been clicked, so the
                        // first click expands.
                        if (view.getTag(R.id.isexpand) != null) {
                            boolean isexpand = (boolean) view.getTag(R.id.isexpand);
                            if (isexpand) {
                                itemView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_right, 0, 0, 0);
                                // Collapsing also drops any expanded grandchildren, since
                                // everything at childIndent and deeper below this row goes.
                                removeItemsFrom(itemView, childIndent);
                            } else {
                                expandRecords(children, childIndent, itemView);
                            }
                            view.setTag(R.id.isexpand, !isexpand);
                        } else {
                            itemView.setTag(R.id.isexpand, true);
                            expandRecords(children, childIndent, itemView);
                        }
                    }
                });
            } else {
                // Leaf rows carry no arrow drawable and get one extra indent of left padding
                // instead.
                itemView.setPadding(itemView.getPaddingLeft() + indent, 0, indent, 0);
            }

            if (relativeTo == null) {
                container.addView(itemView);
            } else {
                container.addView(itemView, container.indexOfChild(relativeTo) + 1);
            }
        }
    }

    private void expandRecords(List<DebugFragmentRecord> records, int level, TextView relativeTo) {
        addRecords(records, level, relativeTo);
        // Both expand paths come through here, so the icon shows the expanded state after every
        // expansion; collapsing sets ic_right back.
        relativeTo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_expandable, 0, 0, 0);
    }

    /**
     * ScrollView takes a single child, so every row goes into container rather than into this
     * view.
     */
    protected DebugHierarchyViewContainer(Context context) {
        super(context);
        this.context = context;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
    }
}
