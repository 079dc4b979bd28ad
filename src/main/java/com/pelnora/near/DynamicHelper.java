package com.pelnora.near;

import android.content.Context;

import com.base.network.okhttp.callback.ResultCallback;
import com.pelnora.context.Configuration;
import com.pelnora.context.TokenHelper;
import com.pelnora.movement.protocol.DelePostProtocol;
import com.pelnora.near.data.CommentDetailInfo;
import com.pelnora.near.protocol.AddCommentProtocol;
import com.pelnora.near.protocol.AddPostFavProtocol;
import com.pelnora.near.protocol.AddPostVoteProtocol;
import com.pelnora.near.protocol.DelCommentProtocol;
import com.pelnora.near.protocol.DelPostFavProtocol;
import com.pelnora.near.protocol.DelPostVoteProtocol;
import com.pelnora.user.data.UserCache;

/**
 * Bundles the post and comment actions of the current login user, such as favourite, like, comment
 * and delete, into single calls. Each call builds a new protocol object and hands back through the
 * given callback.
 */
public class DynamicHelper {
	private Context mContext;
	private TokenHelper mTokenHelper;

	private String mUserName;

	public DynamicHelper(Context context) {
		this.mContext = context;
		// The user name is read once, here. A later login does not reach an existing instance, so
		// create a new helper after one. The token is read at each call, so a retry after a token
		// refresh sends the new one.
		mUserName = UserCache.getLoginUserName(context);
		mTokenHelper = new TokenHelper(context);
	}

	// add collection 添加收藏
	public void collection(String blogId, final ResultCallback resultCallback) {
		AddPostFavProtocol mAddPostFavProtocol = new AddPostFavProtocol(mContext);
		mAddPostFavProtocol.addPostFav(mUserName, Configuration.getToken(mContext), blogId, resultCallback);

	}

	// delete collection 删除收藏
	public void unCollection(String blogId, final ResultCallback resultCallback) {
		DelPostFavProtocol mDelPostFavProtocol = new DelPostFavProtocol(mContext);
		mDelPostFavProtocol.delPostFav(mUserName, Configuration.getToken(mContext), blogId, resultCallback);
	}

	// add praise 添加点赞
	public void land(String blogId, final ResultCallback resultCallback) {
		AddPostVoteProtocol mAddPostVoteProtocol = new AddPostVoteProtocol(mContext);
		mAddPostVoteProtocol.addPostVote(mUserName, Configuration.getToken(mContext), blogId, resultCallback);

	}

	// del praise 取消点赞
	public void unland(String blogId, final ResultCallback resultCallback) {

		DelPostVoteProtocol mDelPostVoteProtocol = new DelPostVoteProtocol(mContext);
		mDelPostVoteProtocol.delPostVote(mUserName, Configuration.getToken(mContext), blogId, resultCallback);
	}

	// reply comment 回复评论
	public void onStartReplyComment(String blogId, CommentDetailInfo data, String comment,
			final ResultCallback resultCallback) {
		AddCommentProtocol mAddCommentProtocol = new AddCommentProtocol(mContext);
		// A reply goes to the author of the comment being answered; a failed reply sent again (status
		// 1) goes to its own target. data must not be null, because its user name is read here.
		mAddCommentProtocol.addReplyComment(mUserName, Configuration.getToken(mContext), blogId, comment,
				data.getStatus() == 1 ? data.getReplyusername() : data.getUsername(), resultCallback);
	}

	// comment 评论
	public void onStartComment(String blogId, String comment, final ResultCallback resultCallback) {
		AddCommentProtocol mAddCommentProtocol = new AddCommentProtocol(mContext);
		mAddCommentProtocol.addComment(mUserName, Configuration.getToken(mContext), blogId, comment, resultCallback);
	}

	// delete comment 删除评论
	public void delComment(String comId, ResultCallback resultCallback) {
		// This call takes a comment id, not a post id. The other methods in this class all take
		// the post's blogId.
		DelCommentProtocol mDelCommentProtocol = new DelCommentProtocol(mContext);
		mDelCommentProtocol.delComment(mUserName, Configuration.getToken(mContext), comId, resultCallback);

	}

	// delete dynamic 删除动态
	public void delDynamic(String blogId, final ResultCallback resultCallback) {
		DelePostProtocol mDelePostProtocol = new DelePostProtocol(mContext);
		mDelePostProtocol.delePost(mUserName, Configuration.getToken(mContext), blogId, resultCallback);
	}

}
