/*
 * Shows a list of CommentInfo records as rows with the poster's avatar, nickname, expandable text
 * and relative post time, plus a delete button on rows the signed-in user wrote. Every position
 * uses one view type and one holder. The holder fills the row from the comment and shows the
 * delete button by comparing the author's user id with the id of the current WeChat or mobile QQ
 * login. A tap on that button goes to the listener given at construction, with the row's data
 * position and the comment id.
 */
package com.tencent.qvrplay.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.login.LoginProxy;
import com.tencent.qvrplay.login.utils.LoginUtils;
import com.tencent.qvrplay.protocol.qjce.CommentInfo;
import com.tencent.qvrplay.utils.CommonUtil;
import com.tencent.qvrplay.widget.BaseViewHolder;
import com.tencent.qvrplay.widget.ExpandableTextView;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;
import com.tencent.qvrplay.widget.ShapeImageView;

public class CommentAdapter extends RecyclerArrayAdapter<CommentInfo> {
    /**
     * The only view type, returned for every position, so every row is a CommentViewHolder.
     */
    public static final int TYPE_COMMENT = 0x04;
    /**
     * 删除评论的事件回调
     */
    private OnCommentDeleteListener deleteListener;

    public CommentAdapter(Context context, OnCommentDeleteListener deleteListener) {
        super(context);
        this.deleteListener = deleteListener;
    }

    @Override
    public int getViewType(int position) {
        return TYPE_COMMENT;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(parent);
    }

    public class CommentViewHolder extends BaseViewHolder<CommentInfo> {
        /**
         * Java runs field initializers after the super constructor call returns, so these lookups
         * see the view built for R.layout.item_comment.
         */
        private ShapeImageView userLogo = (ShapeImageView) findView(R.id.user_logo);
        private TextView userName = (TextView) findView(R.id.user_name);
        private ExpandableTextView commentContent = (ExpandableTextView) findView(R.id.comment_content);
        private TextView commentTime = (TextView) findView(R.id.comment_time);
        private TextView deleteView = (TextView) findView(R.id.delete);

        public CommentViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_comment);
            // The position is read when the click happens, not at bind time, so it stays correct
            // after rows shift; the comment id comes from the adapter's item at that same
            // position.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.onDelete(getDataPosition(),
                                CommentAdapter.this.getItem(getDataPosition()).getSCommentId());
                    }
                }
            });
        }

        @Override
        public void bind(CommentInfo commentInfo) {
            super.bind(commentInfo);
            ImageLoader.load(commentInfo.getStPostUser().getSFaceIcon()).placeholder(R.drawable.icon_user_logo_default).into(userLogo);
            userName.setText(commentInfo.getStPostUser().getSNickname());
            commentContent.setText(commentInfo.getSText());
            commentTime.setText(CommonUtil.formatRelativeTime(getItemContext(), (long) commentInfo.getITime()));
            // The button shows only when the WeChat profile's unionId or, for a mobile QQ login,
            // the stored user id equals the comment author's id. Any other login state hides it.
            // INVISIBLE keeps the button's space, so the row layout is the same either way.
            if ((LoginProxy.getInstance().isWxLogin()
                    && LoginUtils.getProfileInfo().unionId.equals(commentInfo.getStPostUser().getSUserId())) //微信登录
                    || (LoginProxy.getInstance().isMobileQLogin()
                    && LoginUtils.getUserId().equals(commentInfo.getStPostUser().getSUserId()))) { //qq登录
                deleteView.setVisibility(View.VISIBLE);
            } else {
                deleteView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The position passed is a data index into the adapter's list, not a raw adapter position.
     */
    public interface OnCommentDeleteListener {
        void onDelete(int dataPosition, String commentId);
    }

}
