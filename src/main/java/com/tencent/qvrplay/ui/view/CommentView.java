/*
 * Shows the comments for one content id in a list and lets a logged-in user add or delete them
 * through dialogs, while a presenter does the network work. initListener creates the adapter that
 * setup, setupAdapter, init and hideLoading use, so it must come first. setup builds a
 * CommentManager presenter and asks for the first page. The presenter answers through
 * onCommentListLoaded, onCommentSendResult and onCommentDeleteResult. The text being sent and the
 * position being deleted are kept in fields between the request and its result. The view registers
 * on the EventBus at init, unregisters when detached, and onReattach registers it again.
 */
package com.tencent.qvrplay.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.RootView;
import com.tencent.qvrplay.component.eventbus.EventDispatcher;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.login.LoginProxy;
import com.tencent.qvrplay.login.utils.LoginUtils;
import com.tencent.qvrplay.model.manager.CommentManager;
import com.tencent.qvrplay.presenter.module.callback.CommentCallback;
import com.tencent.qvrplay.presenter.contract.CommentContract;
import com.tencent.qvrplay.protocol.qjce.CommentInfo;
import com.tencent.qvrplay.protocol.qjce.CommentUserInfo;
import com.tencent.qvrplay.ui.adapter.CommentAdapter;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.utils.SystemUtils;
import com.tencent.qvrplay.widget.DialogHelper;
import com.tencent.qvrplay.widget.EasyRecyclerView;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;
import com.tencent.qvrplay.widget.ShapeImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CommentView extends RootView<CommentContract.Presenter>
        implements CommentContract.View, CommentAdapter.OnCommentDeleteListener {
    /**
     * Enforced while typing by the input dialog's text watcher.
     */
    public static final int MAX_COMMENT_LINES = 10;
    public static final int MAX_COMMENT_LENGTH = 120;
    private static final String TAG = "CommentView";
    private CommentAdapter adapter;
    private EasyRecyclerView recyclerView;
    private View headerView;
    private EditText inputEditText;
    private Button sendButton;
    private View inputView;
    private View commentEntry;
    private String contentId;
    /**
     * The draft text: set by the dialog's dismiss listener and by sendComment, put back into the
     * field by showInputDialog, and cleared only after a successful send.
     */
    private String pendingComment;
    /**
     * Holds only one position; a second onDelete before the first result arrives replaces it.
     */
    private int pendingDeletePosition;
    private TextView noMoreText;
    private AlertDialog inputDialog;
    private AlertDialog deleteDialog;
    private ShapeImageView userLogo;
    private TextView errorFooterText;
    private CommentSendListener sendListener;

    public CommentView(Context context) {
        this(context, null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void getLayout() {
        inflate(context, R.layout.layout_comment_view, this);
    }

    @Override
    protected void initView() {
        recyclerView = (EasyRecyclerView) findViewById(R.id.easy_recycler_view);
        recyclerView.setVerticalScrollBarEnabled(false);
        // Inflated without a parent; it joins the list only when setupAdapter adds it as a header.
        headerView = LayoutInflater.from(context).inflate(R.layout.layout_comment_header, null);
        commentEntry = headerView.findViewById(R.id.comment_entry);
        userLogo = (ShapeImageView) headerView.findViewById(R.id.user_logo);
        // The avatar shows the profile icon when logged in and the default drawable otherwise;
        // handleEvent repeats this choice later.
        if (LoginProxy.getInstance().isLoggedIn()) {
            ImageLoader.load(LoginUtils.getProfileInfo().profileIcon)
                    .placeholder(R.drawable.icon_user_logo_default).into(userLogo);
        } else {
            ImageLoader.load(R.drawable.icon_user_logo_default).placeholder(R.drawable.icon_user_logo_default)
                    .into(userLogo);
        }
        // The input dialog is built once here and reused every time the comment entry is tapped.
        initInputDialog();
    }

    @Override
    protected void initListener() {
        commentEntry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in goes to the login page instead of the dialog.
                if (LoginProxy.getInstance().isLoggedIn()) {
                    CommentView.this.showInputDialog();
                } else {
                    JumpUtil.startLogin(context);
                }
            }
        });
        // The adapter is created here, not in initView, so any method that uses it works only
        // after initListener has run.
        adapter = new CommentAdapter(context, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setErrorView(R.layout.view_error);
        View view = LayoutInflater.from(context).inflate(R.layout.view_nomore, null);
        noMoreText = (TextView) view.findViewById(R.id.view_no_more_text);
        // noMoreText sits in the adapter's end-of-list footer; later code switches its text
        // between "no more data" and "no comments" based on the item count.
        adapter.setNoMoreView(view);
        // Registered for handleEvent; onDetachedFromWindow removes it and onReattach adds it back.
        EventBus.getDefault().register(this);
    }

    public void setupAdapter(final View noMoreView) {
        recyclerView.setAdapter(adapter);
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return headerView;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
        // Added at index 0, so noMoreView goes ahead of the comment entry header added just above.
        adapter.addHeader(0, new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return noMoreView;
            }

            @Override
            public void onBindView(View view) {

            }
        });
    }

    public void setup(String contentId) {
        this.contentId = contentId;
        // Replaces any presenter set through setPresenter; setExternalView casts presenter to
        // CommentManager, so it works only after this call.
        presenter = new CommentManager(this, this.contentId);
        // The first page is requested before the more footer is attached; later pages come from
        // the more listener below.
        presenter.loadComments();
        // Showing the more footer and tapping it both request another page from the presenter.
        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnMoreListener() {

            @Override
            public void onMoreShow() {
                presenter.loadComments();
            }

            @Override
            public void onMoreClick() {
                presenter.loadComments();
            }
        });
        View errorFooterView = LayoutInflater.from(context).inflate(R.layout.error_footer_view, null);
        errorFooterText = (TextView) errorFooterView.findViewById(R.id.error_footer_view_text);
        // A default text; init replaces it with the caller's text.
        errorFooterText.setText(R.string.comment_fetch_error);
        adapter.setError(errorFooterView, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {

            }

            @Override
            public void onErrorClick() {
                // Tapping the error footer puts the more footer back, so loading can be tried
                // again.
                adapter.resumeMore();
            }
        });
    }

    public void sendComment() {
        // Sends whatever is in the dialog's field at that moment, trimmed or not; the send button
        // is enabled only when it has non-whitespace text.
        sendComment(inputEditText.getText().toString());
    }

    public void sendComment(String comment) {
        // Stored so onCommentSent can build the local entry once the server accepts it.
        pendingComment = comment;
        QLog.info(TAG, "view send comment " + pendingComment);
        // With no network only a toast is shown and nothing is posted, but the text stays in
        // pendingComment as the draft.
        if (SystemUtils.isNetworkConnected()) {
            presenter.postComment(pendingComment);
        } else {
            Toast.makeText(context, context.getString(R.string.network_unable),
                    Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onDelete(int position, final String commentId) {
        pendingDeletePosition = position;
        // Confirming sends the comment id to the presenter; cancelling only closes the dialog. The
        // list changes only when onCommentDeleteResult reports success.
        deleteDialog = new DialogHelper(context, 3)
                .setMessage(R.string.comment_delete_dialog_msg)
                .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.deleteComment(commentId);
                    }
                }).setNegativeButton(R.string.dialog_cancel, null).create();
        deleteDialog.show();
    }

    @Override
    public void onCommentResult(int errorCode) {

    }

    @Override
    public void setPresenter(CommentContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCommentSendResult(int errorCode, String errorMsg, String displayMsg) {
        // An errorCode of 0 means success. Then errorMsg is logged and becomes the first
        // CommentInfo argument of the entry built below.
        if (errorCode == 0) {
            QLog.info(TAG, "send success " + errorMsg);
            Toast.makeText(context, context.getString(R.string.comment_send_success),
                    Toast.LENGTH_SHORT).show();
            CommentUserInfo info = new CommentUserInfo();
            // With a WeChat login the union id identifies the author; otherwise the plain user id
            // does.
            info.setSUserId(LoginProxy.getInstance().isWxLogin() ?
                    LoginUtils.getProfileInfo().unionId : LoginUtils.getUserId());
            info.setSFaceIcon(LoginUtils.getProfileInfo().profileIcon);
            info.setSNickname(LoginUtils.getProfileInfo().nickName);
            CommentInfo commentInfo = new CommentInfo(errorMsg, info,
                    (int) (System.currentTimeMillis() / 1000), pendingComment);
            // Inserted at index 0, so the new comment appears first.
            adapter.insert(commentInfo, 0);
            // After an insert the count is above 0, so this always shows the "no more data" text
            // here.
            noMoreText.setText(adapter.getCount() > 0 ? R.string.no_more_data : R.string.comment_no_comment);
            // Cleared so the next showInputDialog opens empty, since setText(null) leaves an empty
            // field.
            pendingComment = null;
            if (sendListener != null) {
                QLog.info(TAG, "onCommentCountAdded ");
                sendListener.onCommentAdded();
            }
        } else {
            // A message from the server takes priority over the generic failure text.
            if (!TextUtils.isEmpty(displayMsg)) {
                Toast.makeText(context, displayMsg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, context.getString(R.string.comment_send_fail),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCommentDeleteResult(int errorCode, String displayMsg) {
        if (errorCode == 0) {
            // Removes the row remembered by onDelete; if the list has shifted since, that index
            // may now hold a different row.
            adapter.remove(pendingDeletePosition);
            // The text falls back to "no comments" when this delete leaves the count at 0.
            noMoreText.setText(adapter.getCount() > 0 ? R.string.no_more_data : R.string.comment_no_comment);
            Toast.makeText(context, context.getString(R.string.comment_delete_success),
                    Toast.LENGTH_SHORT).show();
            if (sendListener != null) {
                QLog.info(TAG, "onCommentCountDeleted");
                sendListener.onCommentDeleted();
            }
        } else {
            Toast.makeText(context, context.getString(R.string.comment_delete_fail),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCommentListLoaded(int hasMore, boolean isFirstPage, boolean isLastPage,
                  ArrayList<CommentInfo> data) {
        // Each page is appended after the rows already loaded.
        adapter.addAll(data);
        // Only a page not flagged as last stops the more footer and sets the end text; after a
        // last page the more footer stays.
        if (!isLastPage) {
            adapter.stopMore();
            noMoreText.setText(adapter.getCount() > 0 ? R.string.no_more_data : R.string.comment_no_comment);
        }

    }

    @Subscribe
    public void handleEvent(EventDispatcher event) {
        // For these four codes the list is redrawn and the avatar is reloaded for the current
        // login state; other codes are ignored.
        switch (event.getEventCode()) {
            case 1024:
            case 1025:
            case 1032:
            case 1033:
                if (LoginProxy.getInstance().isLoggedIn()) {
                    // The adapter is null until initListener runs, hence the check in both
                    // branches.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    ImageLoader.load(LoginUtils.getProfileInfo().profileIcon).placeholder(R.drawable.icon_user_logo_default).
                            into(userLogo);

                } else {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    ImageLoader.load(R.drawable.icon_user_logo_default).placeholder(R.drawable.icon_user_logo_default)
                            .into(userLogo);
                }

                break;

            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this the bus would keep a reference to a detached view.
        EventBus.getDefault().unregister(this);
    }

    private void initInputDialog() {
        inputView = LayoutInflater.from(context).inflate(R.layout.layout_alert_dialog_comment_input, null);
        inputEditText = (EditText) inputView.findViewById(R.id.comment_input);
        sendButton = (Button) inputView.findViewById(R.id.comment_send);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input keeps the send button disabled.
                sendButton.setEnabled(TextUtils.getTrimmedLength(s) > 0);
                // Example: pasting 125 characters deletes characters 120 to 124. The delete fires
                // this watcher again, and on that pass the length is 120, so nothing more is cut.
                if (s.length() > MAX_COMMENT_LENGTH) {
                    s.delete(MAX_COMMENT_LENGTH, s.length());
                    Toast.makeText(context, context.getString(R.string.comment_input_max_length),
                            Toast.LENGTH_SHORT).show();
                }
                // getLineCount is 0 before the field has a layout, so getLayout() is used here
                // only once the text has been laid out.
                if (inputEditText.getLineCount() > MAX_COMMENT_LINES) {
                    Toast.makeText(context, String.format(context.getString(R.string.comment_input_max_line), MAX_COMMENT_LINES),
                            Toast.LENGTH_SHORT).show();
                    // getLineEnd(9) is the offset just past the tenth line; everything after it is
                    // cut.
                    int lineNum = inputEditText.getLayout().getLineEnd(MAX_COMMENT_LINES - 1);
                    s.delete(lineNum, s.length());
                    // If the cut still leaves an eleventh line, such as an empty one after a
                    // trailing newline, characters are removed from the end until ten lines
                    // remain.
                    while (inputEditText.getLineCount() > MAX_COMMENT_LINES) {
                        s.delete(s.length() - 1, s.length());
                    }
                }
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
                // Dismissing runs the dismiss listener, which stores the text just sent as the
                // draft until a successful result clears it.
                inputDialog.dismiss();

            }
        });
        inputDialog = new DialogHelper(context, DialogHelper.STYLE_INPUT).setView(inputView).create();
        inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismiss, whether by sending or cancelling, so the next opening
                // restores the text.
                pendingComment = inputEditText.getText().toString();
            }
        });
    }

    private void showInputDialog() {
        inputDialog.show();
        inputEditText.requestFocus();
        showKeyboard(inputEditText);
        // setText runs the watcher, so the length and line limits also apply to a restored draft.
        inputEditText.setText(pendingComment);
        // Puts the cursor after the restored text.
        inputEditText.setSelection(inputEditText.getText().length());
        // Overrides the state the watcher set during setText. Only a draft with non-whitespace
        // content enables sending.
        sendButton.setEnabled((pendingComment != null) && (TextUtils.getTrimmedLength(pendingComment) > 0));
    }

    @Override
    public void showLoading() {
        recyclerView.showProgress();

    }

    @Override
    public void showError(String message) {
        recyclerView.showError();
    }

    @Override
    public void showWarning(String message) {
        recyclerView.showEmpty();
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void hideLoading() {
        // Ending a load pauses the more footer, so it stops asking for pages until resumed.
        adapter.pauseMore();

    }

    void showKeyboard(final View v) {
        final InputMethodManager imm = (InputMethodManager) this.context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is requested 200 ms later instead of at once, after the dialog shown
        // just before has had time to come up.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm.showSoftInput(v, 0);
            }
        }, 200);
    }

    void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the given view, so that view must be attached to a window.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void scrollByOffset(int offset) {
        // Scrolls only vertically, by offset pixels; a negative value scrolls up.
        recyclerView.getRecyclerView().smoothScrollBy(0, offset);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.getRecyclerView().addOnScrollListener(listener);
    }

    /**
     * Shows contentId's comments in this view's own list; errorText replaces the failed-page
     * footer's text. Its one caller passes withHeader false (its page has an input of its own), so
     * the list gets no comment entry; setupAdapter is the way with one.
     */
    public void init(String contentId, boolean withHeader, String errorText) {
        // The adapter is attached without setupAdapter's headers, and setup must follow because it
        // needs the list's adapter.
        recyclerView.setAdapter(adapter);
        setup(contentId);
        errorFooterText.setText(errorText);
    }

    /** Another page that hears this view's comment results too. */
    public void setExternalView(CommentCallback callback) {
        ((CommentManager) presenter).attachView(callback);
    }

    /** Listens to the login events again after the view was taken off the window and put back. */
    public void onReattach() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public EasyRecyclerView getEasyRecyclerView() {
        return recyclerView;
    }

    public void setCommentSendListener(CommentSendListener listener) {
        this.sendListener = listener;
    }

    public LinearLayoutManager getLayoutManager() {
        // The cast holds because initListener installs a LinearLayoutManager.
        return (LinearLayoutManager) recyclerView.getRecyclerView().getLayoutManager();
    }
    /**
     * Called only after the server confirms an add or a delete, so a parent can keep its comment
     * count in step.
     */
    public interface CommentSendListener {
        void onCommentAdded();

        void onCommentDeleted();
    }

}
