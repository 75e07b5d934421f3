/*
 * Extends ExpandableListView so groups expand and collapse with a height animation. While a group
 * animates, the adapter reports childCount + 1 children. The child at index childCount is a
 * placeholder ExpandableChildView that draws measured snapshots of the real children from that
 * index on, while an ExpandAnimation changes its height. Per-group GroupInfo state is shared by
 * the list, the adapter and the animations. An expand marks the group and then calls expandGroup.
 * A collapse marks the group and rebinds, and the real collapseGroup runs only when the shrink
 * animation ends.
 */
package cn.pelderix.meetoftuhao.module.pay.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import cn.pelderix.meetoftuhao.StringLookup;

import java.util.ArrayList;
import java.util.List;

public class AnimatedExpandableListView extends ExpandableListView {

    private static final String TAG = AnimatedExpandableListAdapter.class.getSimpleName();

    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * super.setAdapter runs before the type check, so an adapter of the wrong type is already
     * installed when ClassCastException is thrown. The link back to the list lets getChildView
     * read the animation duration.
     */
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof AnimatedExpandableListAdapter) {
            this.adapter = (AnimatedExpandableListAdapter) adapter;
            this.adapter.setListView(this);
        } else {
            throw new ClassCastException(adapter.toString()
                    + StringLookup.get(""));
        }

    }

    /**
     * For the last group on Ice Cream Sandwich or later, this uses the platform's two-argument
     * expandGroup. Otherwise it marks the group for an animated expand. If the group's row is at
     * or below the list's bottom edge, it clears the stored height and expands without a
     * placeholder.
     */
    @SuppressLint("NewApi")
    public boolean expandGroupWithAnimation(int groupPos) {
        if (groupPos == adapter.getGroupCount() - 1
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return expandGroup(groupPos, true);
        }

        boolean hasExpandedChild = false;

        int groupFlatPos = getFlatListPosition(getPackedPositionForGroup(groupPos));
        if (groupFlatPos != -1) {
            // Turns the flat position into an index among the attached row views. Example: flat
            // position 12 with first visible position 10 gives child view 2.
            int childFlatPos = groupFlatPos - getFirstVisiblePosition();
            if (childFlatPos < getChildCount()) {
                View v = getChildAt(childFlatPos);
                if (v.getBottom() >= getBottom()) {
                    hasExpandedChild = true;
                }
            }
        }

        if (hasExpandedChild) {
            adapter.resetGroupHeight(groupPos);
            return expandGroup(groupPos);
        } else {
            // childCount 0 puts the placeholder at child index 0, so it stands in for every child
            // while the group grows.
            adapter.prepareExpand(groupPos, 0);
            return expandGroup(groupPos);
        }
    }

    /**
     * Collapses at once when the group's row is not among the attached views or sits at or below
     * the list's bottom edge. Otherwise it marks an animated collapse and returns isGroupExpanded,
     * which is still the expanded state because collapseGroup runs when the animation ends.
     */
    public boolean collapseGroupWithAnimation(int groupPos) {
        // Finds the group and child of the first visible row; the child is -1 when that row is a
        // group header.
        long pos = getExpandableListPosition(getFirstVisiblePosition());
        int firstGroupPos = getPackedPositionGroup(pos);
        int firstChildPos = getPackedPositionChild(pos);

        boolean invisibleChildren = false;

        int groupFlatPos = getFlatListPosition(getPackedPositionForGroup(groupPos));
        if (groupFlatPos != -1) {
            int childFlatPos = groupFlatPos - getFirstVisiblePosition();
            if (childFlatPos >= 0 && childFlatPos < getChildCount()) {
                View v = getChildAt(childFlatPos);
                if (v.getBottom() < getBottom()) {
                    invisibleChildren = false;
                } else {
                    invisibleChildren = true;
                }
            } else {
                invisibleChildren = true;
            }
        }

        if (invisibleChildren) {
            return collapseGroup(groupPos);
        } else {
            int currentVisibleChild;
            // When the list is scrolled into this group's children, the placeholder starts at the
            // first visible child. Example: if the first visible row is child 3 of this group,
            // childCount is 3, children 0 to 2 get height 0, and index 3 draws children 3 onward.
            if (firstChildPos != -1 && firstGroupPos == groupPos) {
                currentVisibleChild = firstChildPos;
            } else {
                currentVisibleChild = 0;
            }
            adapter.prepareCollapse(groupPos, currentVisibleChild);
            // Rebinding makes the list ask getChildView for the placeholder, and that call starts
            // the shrink animation.
            adapter.notifyDataSetChanged();

            return isGroupExpanded(groupPos);
        }
    }

    /**
     * @return The duration of the expand/collapse animation in milliseconds.
     */
    private int getAnimationDuration() {
        return 300;
    }

    /**
     * Subclasses supply their real children through the getReal* methods. The final overrides
     * check the group's GroupInfo on each call and return either the real data or the animation
     * placeholder.
     */
    public abstract static class AnimatedExpandableListAdapter extends
            BaseExpandableListAdapter {

        private SparseArray<GroupInfo> groupInfo = new SparseArray<GroupInfo>();
        private AnimatedExpandableListView listView;

        private void setListView(AnimatedExpandableListView listView) {
            this.listView = listView;
        }

        public abstract View getRealChildView(int groupPosition, int childPosition,
                                              boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        /**
         * Real types must lie between 0 and getRealChildTypeCount() - 1, because getChildType
         * shifts them up by one.
         */
        public int getRealChildType(int groupPosition, int childPosition) {
            return 0;
        }

        public int getRealChildTypeCount() {
            return 1;
        }

        private GroupInfo getGroupInfo(int groupPosition) {
            GroupInfo info = groupInfo.get(groupPosition);
            if (info == null) {
                info = new GroupInfo();
                groupInfo.put(groupPosition, info);
            }
            return info;
        }

        /**
         * -1 means no height is stored, so the next collapse animation measures the children
         * again.
         */
        public void resetGroupHeight(int groupPosition) {
            getGroupInfo(groupPosition).height = -1;
        }

        private void prepareExpand(int groupPosition, int currentVisibleChild) {
            GroupInfo info = getGroupInfo(groupPosition);

            info.animating = true;
            info.childCount = currentVisibleChild;
            info.expanding = true;
        }

        private void prepareCollapse(int groupPosition, int visibleChildCount) {
            GroupInfo info = getGroupInfo(groupPosition);

            info.animating = true;
            info.childCount = visibleChildCount;
            info.expanding = false;
        }

        private void clearAnimating(int groupPosition) {
            GroupInfo info = getGroupInfo(groupPosition);

            info.animating = false;
        }

        /**
         * Type 0 is kept for placeholder rows, so the list's recycler offers a recycled
         * placeholder back only for another placeholder row. Example: real types 0 and 1 are
         * reported as 1 and 2, with a count of 3.
         */
        @Override
        public final int getChildType(int groupPosition, int childPosition) {
            GroupInfo info = getGroupInfo(groupPosition);
            if (info.animating) {
                return 0;
            } else {
                return getRealChildType(groupPosition, childPosition) + 1;
            }
        }

        @Override
        public final int getChildTypeCount() {
            return getRealChildTypeCount() + 1;
        }

        /**
         * The last argument is the AbsListView view type, 0. These params are applied to a real
         * child view that comes without layout params, so it can still be measured.
         */
        protected ViewGroup.LayoutParams newLayoutParams() {
            return new AbsListView.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
        }

        @Override
        public final View getChildView(final int groupPosition,
                                       final int childPosition, boolean isLastChild, View convertView,
                                       final ViewGroup parent) {
            final GroupInfo groupInfo = getGroupInfo(groupPosition);

            View resultView;

            if (groupInfo.animating) {

                // A new placeholder starts at height 0 so it does not appear at full size before
                // the animation sets its height.
                if (!(convertView instanceof ExpandableChildView)) {
                    ExpandableChildView v = new ExpandableChildView(
                            parent.getContext());
                    v.setLayoutParams(new AbsListView.LayoutParams(
                            LayoutParams.MATCH_PARENT, 0));
                    convertView = v;
                }
                resultView = convertView;

                // Only the row at childCount does this work, since it is the highest position
                // while animating. Rows before it are set to height 0 in the else branch.
                if (childPosition >= groupInfo.childCount) {
                    final ExpandableListView expandableListView = (ExpandableListView) parent;
                    final ExpandableChildView expandableChildView = (ExpandableChildView) resultView;
                    expandableChildView.clearChildViews();
                    expandableChildView.setDivider(expandableListView.getDivider(), parent.getMeasuredWidth(), expandableListView.getDividerHeight());

                    int totalHeight = 0;
                    // Children are measured at the list's exact width. A child with a positive
                    // fixed height gets exactly that height; otherwise its height is
                    // unconstrained.
                    int parentWidthMeasureSpec = MeasureSpec.makeMeasureSpec(parent.getWidth(), MeasureSpec.EXACTLY);
                    int unspecifiedMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    int parentHeight = parent.getHeight();
                    final int realChildrenCount = getRealChildrenCount(groupPosition);
                    for (int i = groupInfo.childCount; i < realChildrenCount; i++) {
                        boolean isChildLastChild = (i == realChildrenCount - 1);

                        // A null convertView makes each snapshot a new view, not one shared with
                        // the list's recycler.
                        View childView = getRealChildView(groupPosition, i,
                                isChildLastChild, null, parent);

                        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) childView.getLayoutParams();
                        if (lp == null) {
                            lp = (AbsListView.LayoutParams) newLayoutParams();
                            childView.setLayoutParams(lp);
                        }
                        int height = lp.height;

                        int childHeightSpec;
                        if (height > 0) {
                            childHeightSpec = MeasureSpec.makeMeasureSpec(height,
                                    MeasureSpec.EXACTLY);
                        } else {
                            childHeightSpec = unspecifiedMeasureSpec;
                        }

                        childView.measure(parentWidthMeasureSpec, childHeightSpec);
                        totalHeight += childView.getMeasuredHeight();

                        // Measuring stops once the total reaches the list's height, because later
                        // children would be below the visible area.
                        if (totalHeight < parentHeight) {
                            expandableChildView.addChildView(childView);
                        } else {
                            expandableChildView.addChildView(childView);
                            // estimate the height of the children that were not measured
                            totalHeight += (totalHeight / (i + 1)) * (realChildrenCount - i - 1);
                            break;
                        }
                    }

                    // The tag records which animation the placeholder is running: null or 0 for
                    // none, 1 for expand, 2 for collapse. It stops a rebind during the animation
                    // from starting a second animation.
                    Object tag = expandableChildView.getTag();
                    int tagInt;
                    if (tag == null) {
                        tagInt = 0;
                    } else {
                        tagInt = (Integer) tag;
                    }

                    if (groupInfo.expanding && tagInt != 1) {

                        ExpandAnimation ani = new ExpandAnimation(
                                expandableChildView, 0,
                                totalHeight, groupInfo);

                        ani.setDuration(listView.getAnimationDuration());
                        ani.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Clearing the flag and rebinding replaces the placeholder with
                                // the real children.
                                clearAnimating(groupPosition);
                                notifyDataSetChanged();
                                expandableChildView.setTag(0);
                            }

                        });

                        expandableChildView.startAnimation(ani);
                        expandableChildView.setTag(1);
                    } else if (!groupInfo.expanding && tagInt != 2) {
                        // A collapse that interrupts an expand starts from the height the expand
                        // last wrote; otherwise it starts from the measured total.
                        if (groupInfo.height == -1) {
                            groupInfo.height = totalHeight;
                        }
                        ExpandAnimation ani = new ExpandAnimation(
                                expandableChildView, groupInfo.height, 0, groupInfo);

                        ani.setDuration(listView.getAnimationDuration());
                        ani.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                clearAnimating(groupPosition);
                                // The group is only really collapsed here, after it has shrunk to
                                // 0. The stored height is then reset so the next collapse measures
                                // again.
                                expandableListView.collapseGroup(groupPosition);
                                notifyDataSetChanged();
                                groupInfo.height = -1;
                                expandableChildView.setTag(0);
                            }

                        });

                        expandableChildView.startAnimation(ani);
                        expandableChildView.setTag(2);
                    }

                    return resultView;
                } else {
                    // Rows before the placeholder are kept but flattened to height 0, so only the
                    // placeholder shows.
                    resultView.getLayoutParams().height = 0;
                }

            } else {
                // When the group is not animating, convertView can only be a real view of the same
                // shifted type, so it is passed straight to the subclass.
                resultView = getRealChildView(groupPosition, childPosition,
                        isLastChild, convertView, parent);
            }

            return resultView;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            GroupInfo info = getGroupInfo(groupPosition);
            if (info.animating) {
                // Example: childCount 3 reports 4 children, namely three zero-height rows and the
                // placeholder.
                return info.childCount + 1;
            } else {
                return getRealChildrenCount(groupPosition);
            }
        }

    }

    /**
     * childCount is the child index where the placeholder sits. height is the last animated
     * height, or -1 when none is stored.
     */
    private static class GroupInfo {
        boolean animating = false;
        boolean expanding = false;
        int childCount;
        int height = -1;
    }

    /**
     * A plain View that paints the measured snapshots it holds one below another, so no real
     * children are attached to the list during the animation.
     */
    private static class ExpandableChildView extends View {

        private List<View> childViews = new ArrayList<>();

        private Drawable divider;
        private int dividerWidth;
        private int dividerHeight;

        public ExpandableChildView(Context context) {
            super(context);
        }

        public void setDivider(Drawable divider, int dividerWidth, int dividerHeight) {
            if (divider != null) {
                this.divider = divider;
                this.dividerWidth = dividerWidth;
                this.dividerHeight = dividerHeight;
                this.divider.setBounds(0, 0, dividerWidth, dividerHeight);
            }
        }

        public void addChildView(View view) {
            // Laid out right away at this view's current width, so it can be drawn before the next
            // layout pass.
            view.layout(0, 0, getWidth(), view.getMeasuredHeight());
            this.childViews.add(view);
        }

        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);

            int size = childViews.size();
            for (int i = 0; i < size; i++) {
                View view = childViews.get(i);

                view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
            }
        }

        public void clearChildViews() {
            this.childViews.clear();
        }

        /**
         * Each snapshot is clipped to its own measured height and drawn. The canvas then moves
         * down by that height, plus the divider height when a divider is set. The outer save and
         * restore undo all of these moves.
         */
        public void dispatchDraw(Canvas canvas) {
            canvas.save();

            if (divider != null) {
                divider.setBounds(0, 0, dividerWidth, dividerHeight);
            }

            int childSize = childViews.size();
            for (int i = 0; i < childSize; i++) {
                View childView = childViews.get(i);

                canvas.save();
                canvas.clipRect(0, 0, getWidth(), childView.getMeasuredHeight());
                childView.draw(canvas);
                canvas.restore();

                if (divider != null) {
                    divider.draw(canvas);
                    canvas.translate(0, dividerHeight);
                }

                canvas.translate(0, childView.getMeasuredHeight());
            }

            canvas.restore();
        }
    }

    /**
     * Changes the placeholder's layout height from start to end. It copies each height into
     * GroupInfo.height, so a collapse started in the middle of an expand can continue from that
     * height.
     */
    private static class ExpandAnimation extends Animation {

        private GroupInfo groupInfo;
        private View view;
        private int startHeight;
        private int heightDelta;

        private ExpandAnimation(View view, int startHeight, int endHeight, GroupInfo info) {
            this.startHeight = startHeight;
            this.heightDelta = endHeight - startHeight;
            this.view = view;
            this.groupInfo = info;

            // initialize state
            view.getLayoutParams().height = startHeight;
            // The start height is applied at construction, before the first frame is drawn.
            view.requestLayout();
        }

        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Example: start 0, end 1000 and interpolated time 0.25 give 250. The final frame sets
            // the exact end height, so truncation from the int cast leaves no remainder.
            if (interpolatedTime < 1.0f) {
                int newHeight = startHeight + (int) (heightDelta * interpolatedTime);
                view.getLayoutParams().height = newHeight;
                groupInfo.height = newHeight;
                view.requestLayout();
            } else {
                int newHeight = startHeight + heightDelta;
                view.getLayoutParams().height = newHeight;
                groupInfo.height = newHeight;
                view.requestLayout();
            }
        }
    }

}
