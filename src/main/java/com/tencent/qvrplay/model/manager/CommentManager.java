/*
 * Presenter for a subject's comment list that drives three network engines and merges their
 * results with a local CommentCacheTable before passing them to registered callbacks on the main
 * thread. The manager registers itself as the callback of each engine, so loadComments,
 * postComment and deleteComment return at once and results arrive through the on...Result methods.
 * When a send or delete fails with an invalid session, it logs in again through
 * LoginCommentEngine. On a successful login, onCommentResult replays the remembered comment or
 * delete id.
 */
package com.tencent.qvrplay.model.manager;

import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.model.db.table.CommentCacheTable;
import com.tencent.qvrplay.presenter.contract.CommentContract;
import com.tencent.qvrplay.presenter.module.DelCommentEngine;
import com.tencent.qvrplay.presenter.module.GetCommentEngine;
import com.tencent.qvrplay.presenter.module.LoginCommentEngine;
import com.tencent.qvrplay.presenter.module.SendCommentEngine;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.CommentCallback;
import com.tencent.qvrplay.protocol.qjce.CommentInfo;
import com.tencent.qvrplay.protocol.qjce.ErrorCode;

import java.util.ArrayList;
import java.util.List;

public class CommentManager extends BaseManager<CommentCallback>
		implements CommentContract.Presenter, CommentCallback {

	private static final int ACTION_SEND = 1;
	private static final int ACTION_DELETE = 2;

	private CommentContract.View view;
	private String subjectId;
	private GetCommentEngine fetchEngine;
	private SendCommentEngine sendEngine;
	private DelCommentEngine deleteEngine;
	private CommentCacheTable cacheTable;
	/**
	 * Tells onCommentResult which operation to replay after a login, ACTION_SEND or ACTION_DELETE.
	 * It keeps its last value after the replay.
	 */
	private int pendingAction;
	private String pendingDeleteId;
	private String pendingComment;
	/**
	 * Shared by sends and deletes and only ever incremented, so together they get three login
	 * attempts over the manager's life.
	 */
	private int retryCount;

	public CommentManager(CommentContract.View view, String subjectId) {
		this.view = view;
		this.subjectId = subjectId;
		this.fetchEngine = new GetCommentEngine();
		this.sendEngine = new SendCommentEngine();
		this.deleteEngine = new DelCommentEngine();
		this.fetchEngine.addCallback(this);
		this.sendEngine.addCallback(this);
		this.deleteEngine.addCallback(this);
		this.cacheTable = new CommentCacheTable();
		attachView(this.view);
	}

	@Override
	public void loadComments() {
		this.fetchEngine.loadComments(this.subjectId);
	}

	@Override
	public void postComment(String comment) {
		QLog.debug("Comment", "manager send comment " + comment);
		this.sendEngine.sendComment(this.subjectId, comment);
		// The text is kept so a successful result can be cached and a session retry can resend it.
		this.pendingComment = comment;
	}

	@Override
	public void deleteComment(String id) {
		QLog.debug("Comment", "delete comment " + id);
		// Stored before the request so the delete result can record this id in the cache and a
		// session retry can repeat it.
		this.pendingDeleteId = id;
		this.deleteEngine.deleteComment(this.subjectId, id);
	}

	@Override
	public void onCommentListLoaded(final int errorCode, final boolean isFirstPage, final boolean hasNext,
			final ArrayList<CommentInfo> comments) {
		// Only the first page is merged with the cache. Ids recorded by a successful delete are
		// hidden, and cached sent comments that the server list does not yet contain are put in
		// front.
		if (isFirstPage) {
			List<String> syncedIds = cacheTable.getSyncedCommentIds(this.subjectId);
			if (syncedIds.size() > 0 && comments.size() > 0) {
				for (int i = 0; i < comments.size(); i++) {
					for (int j = 0; j < syncedIds.size(); j++) {
						if (comments.get(i).getSCommentId().equals(syncedIds.get(j))) {
							syncedIds.remove(j);
							comments.remove(i);
							// Stepping i back after a removal keeps the next comment from being
							// skipped. Removing the matched id means each recorded id hides at
							// most one comment, e.g. comments [A, B, C] with ids [B] yield [A, C].
							i--;
							break;
						}
					}
				}
			}

			List<CommentInfo> pendingComments = cacheTable
					.getPendingComments(this.subjectId);
			if (pendingComments.size() > 0) {
				for (int i = 0; i < comments.size(); i++) {
					for (int j = 0; j < pendingComments.size(); j++) {
						if (comments.get(i).getSCommentId()
								.equals(pendingComments.get(j).getSCommentId())) {
							pendingComments.remove(j);
							break;
						}
					}
				}
				// E.g. server list [A, B] and cached [B, C]: B is already present, so the result
				// is [C, A, B].
				comments.addAll(0, pendingComments);
			}
		}
		// The merge above runs even on errors, but a failed load only hides the loading indicator
		// on the view and does not forward the list.
		if (errorCode != 0) {
			callOnMainThread(new CallbackHelper.Caller<CommentCallback>() {
				@Override
				public void invoke(CommentCallback commentCallback) {
					CommentManager.this.view.hideLoading();
				}
			});
		} else {
			callOnMainThread(new CallbackHelper.Caller<CommentCallback>() {
				@Override
				public void invoke(CommentCallback commentCallback) {
					commentCallback.onCommentListLoaded(errorCode, isFirstPage, hasNext,
							comments);
				}
			});
		}
	}

	@Override
	public void onCommentSendResult(final int errorCode, final String errorMessage, final String commentId) {
		if (errorCode == ErrorCode._EC_COMMENT_SESSION_INVALID) {
			QLog.debug("Comment", "session invalid");
			// Instead of reporting the failure, a new login is started. Its outcome comes back to
			// onCommentResult, which resends pendingComment.
			if (retryCount < 3) {
				LoginCommentEngine engine = new LoginCommentEngine();
				engine.addCallback(this);
				engine.init();
				pendingAction = ACTION_SEND;
				retryCount++;
			} else {
				callOnMainThread(new CallbackHelper.Caller<CommentCallback>() {
					@Override
					public void invoke(CommentCallback commentCallback) {
						commentCallback.onCommentSendResult(errorCode, errorMessage, commentId);
					}
				});
			}
		} else {
			if (errorCode == 0) {
				// The errorMessage string of a successful result is stored with the sent text, so
				// the next first-page load can show the comment before the server lists it.
				cacheTable.saveComment(this.subjectId, errorMessage, this.pendingComment);
			}
			pendingComment = null;
			callOnMainThread(new CallbackHelper.Caller<CommentCallback>() {
				@Override
				public void invoke(CommentCallback commentCallback) {
					commentCallback.onCommentSendResult(errorCode, errorMessage, commentId);
				}
			});
		}
	}

	@Override
	public void onCommentDeleteResult(final int errorCode, final String errorMessage) {
		if (errorCode == ErrorCode._EC_COMMENT_SESSION_INVALID) {
			QLog.debug("Comment", "session invalid");
			if (retryCount < 3) {
				LoginCommentEngine engine = new LoginCommentEngine();
				engine.addCallback(this);
				engine.init();
				pendingAction = ACTION_DELETE;
				retryCount++;
			} else {
				callOnMainThread(new CallbackHelper.Caller<CommentCallback>() {
					@Override
					public void invoke(CommentCallback commentCallback) {
						// After three attempts the delete is reported with the fixed code -827
						// rather than the server's code, whereas a send in the same case passes
						// the original code through.
						commentCallback.onCommentDeleteResult(-827, (String) null);
					}
				});
			}
		} else {
			if (errorCode == 0) {
				// Records the deleted id so a later first-page load drops it if the server still
				// returns it.
				cacheTable.markCommentSynced(this.subjectId, this.pendingDeleteId);
			}
			pendingDeleteId = null;
			callOnMainThread(new CallbackHelper.Caller<CommentCallback>() {
				@Override
				public void invoke(CommentCallback commentCallback) {
					commentCallback.onCommentDeleteResult(errorCode, errorMessage);
				}
			});
		}
	}

	@Override
	public void attachView(Object status) {

	}

	@Override
	public void onCommentResult(int retCode) {
		QLog.debug("Comment", "comment login " + retCode);
		// A successful login replays the remembered action through the normal entry points. If it
		// fails the same way, it can reach the session check again.
		if (retCode == 0) {
			if (pendingAction == ACTION_SEND) {
				postComment(this.pendingComment);
			} else if (pendingAction == ACTION_DELETE) {
				deleteComment(this.pendingDeleteId);
			}
		} else {
			// A failed login is reported to callbacks as a failure of the pending action with code
			// -827. pendingAction is not cleared.
			if (pendingAction == ACTION_SEND) {
				callOnMainThread(new CallbackHelper.Caller<CommentCallback>() {
					@Override
					public void invoke(CommentCallback commentCallback) {
						commentCallback.onCommentSendResult(-827, (String) null, "");
					}
				});
			} else if (pendingAction == ACTION_DELETE) {
				callOnMainThread(new CallbackHelper.Caller<CommentCallback>() {
					@Override
					public void invoke(CommentCallback commentCallback) {
						commentCallback.onCommentDeleteResult(-827, (String) null);
					}
				});
			}
		}

	}

	@Override
	public void detachView() {

	}
}
