/*
 * Shows the comment list of one post, with an input bar below it and the comment count in the
 * toolbar title. newInstance puts the post id and count into the arguments, and onCreate copies
 * them into fields. initErrorContainer binds the views and hands the post id to CommentView, then
 * initViews attaches the input listeners once. Sending goes through CommentView, whose send
 * listener keeps commentCount and the title in step and forwards each event to any listener set by
 * setCommentSendListener. onCommentSendResult decides whether the typed text is cleared or the
 * send button re-enabled.
 */
package com.tencent.qvrplay.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.FitWindowsLinearLayout;
import android.support.v7.widget.FitWindowsViewGroup;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.BaseFragment;
import com.tencent.qvrplay.login.LoginProxy;
import com.tencent.qvrplay.presenter.module.callback.CommentCallback;
import com.tencent.qvrplay.protocol.qjce.CommentInfo;
import com.tencent.qvrplay.ui.view.CommentView;
import com.tencent.qvrplay.utils.JumpUtil;

import java.util.ArrayList;

public class PanoramaCommentFragment extends BaseFragment implements
		View.OnClickListener, CommentCallback {
	private static final String TAG = "PanoramaCommentFragment";
	public static final String FRAGMENT_NAME = "Comment Fragment";
	public static final String ARG_POST_ID = "comment_post_id";
	public static final String ARG_COMMENT_COUNT = "comment_count";

	private String postId;
	private int commentCount;
	private CommentView.CommentSendListener externalSendListener;

	private CommentView commentView;
	/**
	 * Internal listener handed to CommentView; being non-null also marks that initViews has
	 * already attached the input listeners.
	 */
	private CommentView.CommentSendListener sendListener;
	private FitWindowsLinearLayout inputRoot;
	private EditText inputEdit;
	private Button sendButton;
	private Toolbar toolbar;
	private TextView toolbarTitle;

	public static PanoramaCommentFragment newInstance(String postId,
			int commentCount) {
		PanoramaCommentFragment fragment = new PanoramaCommentFragment();
		Bundle args = new Bundle();
		args.putString(ARG_POST_ID, postId);
		args.putInt(ARG_COMMENT_COUNT, commentCount);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// The arguments are read only while the fields are unset, so on a reused instance a
		// commentCount changed by adds and deletes is not reset to the argument value.
		if (postId == null) {
			postId = args.getString(ARG_POST_ID);
			commentCount = args.getInt(ARG_COMMENT_COUNT);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_panorama_comment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuse the already created root view
		if (rootView != null) {
			// CommentView is pointed back at this fragment and told it is reattached, and the
			// title is redrawn because commentCount may have changed while the view was detached.
			if (commentView != null) {
				commentView.setExternalView(this);
				commentView.onReattach();
			}
			toolbarTitle.setText(String.format(
					getString(R.string.comment_title_with_count), commentCount));
			return rootView;
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initErrorContainer(View v) {
		super.initErrorContainer(v);
		commentView = (CommentView) v.findViewById(R.id.comment_view);
		inputEdit = (EditText) v.findViewById(R.id.comment_input);
		sendButton = (Button) v.findViewById(R.id.comment_send);
		sendButton.setOnClickListener(this);
		toolbar = (Toolbar) v.findViewById(R.id.toolbar);
		toolbarTitle = (TextView) v.findViewById(R.id.toolbar_title);

		setupToolbar();

		// The post id comes from onCreate, so onCreate has to run before the views are bound.
		commentView.init(postId, false,
				getString(R.string.panorama_comment_fetch_error));
		commentView.setExternalView(this);

		TextView emptyView = (TextView) LayoutInflater.from(context).inflate(
				R.layout.comment_empty_view, null);
		emptyView.setText(context.getString(R.string.comment_no_comment));
		commentView.getEasyRecyclerView().setEmptyView(emptyView);

		inputRoot = (FitWindowsLinearLayout) v
				.findViewById(R.id.comment_input_root);
		// Gives the input bar a bottom margin equal to the bottom system window inset so it stays
		// above that area; the toolbar close action sets the margin back to 0.
		inputRoot
				.setOnFitSystemWindowsListener(new FitWindowsViewGroup.OnFitSystemWindowsListener() {
					@Override
					public void onFitSystemWindows(Rect insets) {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputRoot
								.getLayoutParams();
						params.bottomMargin = insets.bottom;
						inputRoot.setLayoutParams(params);
					}
				});
	}

	public void setCommentSendListener(CommentView.CommentSendListener listener) {
		externalSendListener = listener;
	}

	@Override
	protected void initViews() {
		super.initViews();
		// The null check makes this block run once per instance even when initViews runs again for
		// a reused view.
		if (sendListener == null) {
			sendListener = new CommendSendListenerInternal();
			commentView.setCommentSendListener(sendListener);
			inputEdit.clearFocus();
			inputEdit
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							// Focusing the field while logged out opens the login screen and drops
							// focus, so the field does not stay active without a login.
							if (hasFocus && !LoginProxy.getInstance().isLoggedIn()) {
								JumpUtil.startLogin(context);
								inputEdit.clearFocus();
							}
						}
					});
			inputEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Enabled only when the text has a non-whitespace character; for example "   "
					// has trimmed length 0 and disables the button.
					sendButton.setEnabled(TextUtils.getTrimmedLength(s) > 0);
					// Caps input at 120 characters: pasting 130 deletes indexes 120 to 130, and
					// that edit runs this watcher again on the shortened text.
					if (s.length() > 120) {
						s.delete(120, s.length());
						Toast.makeText(
								context,
								context.getString(R.string.comment_input_max_length),
								Toast.LENGTH_SHORT).show();
					}
					// Caps input at 10 laid-out lines: the text is first cut at the end of the
					// tenth line (layout index 9), then single characters come off the end while
					// wrapping still gives more than 10 lines.
					if (inputEdit.getLineCount() > 10) {
						Toast.makeText(
								context,
								String.format(
										context.getString(R.string.comment_input_max_line),
										10), Toast.LENGTH_SHORT).show();
						s.delete(inputEdit.getLayout().getLineEnd(9),
								s.length());
						while (inputEdit.getLineCount() > 10) {
							s.delete(s.length() - 1, s.length());
						}
					}
				}
			});
		}
	}

	private void setupToolbar() {
		toolbar.setNavigationIcon(R.drawable.icon_navi_cross);
		toolbarTitle.setText(String.format(
				getString(R.string.comment_title_with_count), commentCount));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden and the inset margin cleared before the fragment is
				// popped from the back stack.
				hideKeyboard(v);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputRoot
						.getLayoutParams();
				params.bottomMargin = 0;
				inputRoot.setLayoutParams(params);
				getFragmentManager().popBackStack();
			}
		});
	}

	private void submitComment() {
		commentView.sendComment(inputEdit.getText().toString());
		// The button stays disabled until onCommentSendResult or a later text edit enables it
		// again.
		sendButton.setEnabled(false);
	}

	private void hideKeyboard(View view) {
		InputMethodManager mgr = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_send:
			submitComment();
			break;
		}
	}

	@Override
	public void onCommentListLoaded(int seq, boolean success, boolean isRefresh,
			ArrayList<CommentInfo> list) {

	}

	@Override
	public void onCommentSendResult(int seq, String commentId, String errMsg) {
		// A seq of zero clears the input, and the empty text then keeps the button disabled
		// through afterTextChanged; any other seq re-enables the button so the kept text can be
		// sent again.
		if (seq != 0) {
			sendButton.setEnabled(true);
		} else {
			inputEdit.setText(null);
		}
	}

	@Override
	public void onCommentDeleteResult(int seq, String errMsg) {

	}

	@Override
	public void onCommentResult(int event) {

	}

	/**
	 * Each added comment raises commentCount by one and each deleted one lowers it by one; the
	 * title is reformatted, and the event then goes on to externalSendListener if one is set.
	 */
	private class CommendSendListenerInternal implements CommentView.CommentSendListener {
		@Override
		public void onCommentAdded() {
			commentCount++;
			toolbarTitle.setText(String.format(
					getString(R.string.comment_title_with_count), commentCount));
			if (externalSendListener != null) {
				externalSendListener.onCommentAdded();
			}
		}

		@Override
		public void onCommentDeleted() {
			commentCount--;
			toolbarTitle.setText(String.format(
					getString(R.string.comment_title_with_count), commentCount));
			if (externalSendListener != null) {
				externalSendListener.onCommentDeleted();
			}
		}
	}
}
