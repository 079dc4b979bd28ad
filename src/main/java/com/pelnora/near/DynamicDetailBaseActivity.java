/*
 * Shows one item with its comments and likes: it loads the item named by the intent, then sends
 * comment, reply, delete, favourite and like requests and keeps the local model in step with each
 * answer. onCreate builds the helpers, reads the token and calls setDataMap, which sets the image
 * listener and then calls initdata, which reads the user and the intent's item and asks the server
 * for the full detail. Each callback updates mDynamicDetail or commentList and then calls an empty
 * hook such as updateView, updateCommentUI or updateLaudUI, which subclasses override to redraw.
 * When a request reports a token failure, a new token is fetched and the same request is sent
 * again.
 */
package com.pelnora.near;

import android.os.Bundle;
import android.text.TextUtils;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.ui.widget.CustomPopWindow;
import com.base.util.DateUtils;
import com.base.util.SpannableStringUtil;
import com.base.util.ToastUtils;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.HttpExceptionHelper;
import com.pelnora.context.JBXBaseDialogActivity;
import com.pelnora.context.TokenHelper;
import com.pelnora.movement.MovementPhotoPreviewActivity;
import com.pelnora.near.adapter.NearDynamicGridAdapter;
import com.pelnora.near.data.CommentDetailInfo;
import com.pelnora.near.data.DynamicDetail;
import com.pelnora.near.data.LaudDetailInfo;
import com.pelnora.near.protocol.GetCommentListProtocol;
import com.pelnora.near.protocol.GetDynamicDetailProtocol;
import com.pelnora.user.data.User;
import com.pelnora.user.data.UserCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the layout and override the empty update hooks; this class holds the model
 * state and makes the network calls.
 */
public class DynamicDetailBaseActivity extends JBXBaseDialogActivity
{
	/**
	 * 动态模块:'动态'
	 */
	protected DynamicDetail mDynamicDetail;
	
	/**
	 * Key under which the starting intent must carry a serializable DynamicDetail; initdata casts
	 * it and reads its item id at once, so a missing extra ends in a NullPointerException at the
	 * first request.
	 */
	protected static final String EXTRA_MSG = "EXTRA_MSG";
	
	/**
	 * Logged-in user from UserCache, read once in initdata; its name, id and logo fill the
	 * comments and likes built locally, so it must be non-null before any action runs.
	 */
	protected User mUser;
	protected String mToken;
	protected DateUtils mDateUtil;
	private TokenHelper mTokenHelper;
	/**
	 * Sends the comment, reply, delete, favourite and like requests; unlike getDynamicDetail and
	 * getCommentList, these calls are not given mToken here.
	 */
	private DynamicHelper mDynamicHelper;
	
	/**
	 * 评论列表
	 */
	protected final ArrayList<CommentDetailInfo> commentList = new ArrayList<CommentDetailInfo>();
	
	/**
	 * 开关集合
	 */
	protected Map<String, Boolean> switchStatusMap = new HashMap<String, Boolean>();
	
	/**
	 * Built in setDataMap for the image grid adapter; it opens the photo preview at the tapped
	 * index.
	 */
	protected NearDynamicGridAdapter.OnImgClickListener imgClickListener;
	/**
	 * May be null; the favourite callbacks relabel its first button only when it has been set.
	 */
	protected CustomPopWindow popwindow;
	protected SpannableStringUtil.ReplySpanCallBack replySpanCallBack;
	
	/**
	 * 回复输入记录缓存 Map< sendid, replyAndContent>
	 */
	protected HashMap<String, String> commentCache = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The helpers are created before setDataMap because that chain reaches getDynamicDetail at
		// once, and later callbacks rely on mTokenHelper and mDynamicHelper.
		mTokenHelper = new TokenHelper(self);
		mDynamicHelper = new DynamicHelper(self);
		mDateUtil = new DateUtils(self);
		// The token is read here and again when TokenHelper has fetched a new one; getDynamicDetail
		// and getCommentList use it.
		mToken = Configuration.getToken(self);
		// Must come after the token is read, since this starts the detail request that sends
		// mToken.
		setDataMap();
	}
	
	/**
	 * 方法描述：数据初始化
	 */
	public void setDataMap()
	{
		
		imgClickListener = new NearDynamicGridAdapter.OnImgClickListener()
		{
			@Override
			public void OnImgClick(ArrayList<String> dataList, int position)
			{
				// A null list is ignored and no preview opens; the position is passed on as given.
				if (dataList != null)
				{
					MovementPhotoPreviewActivity.startPreview(self, dataList, position);
				}
			}
		};
		// Runs after the listener is set, so the listener exists before any detail answer reaches
		// updateView.
		initdata();
	}
	
	/**
	 * 方法描述：数据初始化
	 */
	protected void initdata()
	{
		// Both values must be non-null, as getDynamicDetail dereferences mUser and mDynamicDetail
		// straight away.
		mUser = UserCache.getLoginUser(self);
		// The intent's copy supplies the item id to ask for; it is replaced by the server's copy
		// when that arrives.
		mDynamicDetail = (DynamicDetail) getIntent().getSerializableExtra(EXTRA_MSG);
		getDynamicDetail();
	}
	
	private void getDynamicDetail()
	{
		// A new protocol object is made on each call; the answer is a list of which only the first
		// entry is used.
		GetDynamicDetailProtocol getDynamicDetailProtocol = new GetDynamicDetailProtocol(self);
		getDynamicDetailProtocol.getDynamicDetail(mUser.getUsername(),
		                                          mToken,
		                                          mDynamicDetail.getItemid(),
		                                          new ResultCallback<List<DynamicDetail>>()
		                                          {
			
			                                          @Override
			                                          public void onSuccess(List<DynamicDetail> data)
			                                          {
				                                          // A null or empty list keeps the intent's copy and
				                                          // calls no hook.
				                                          if (data != null && data.size() > 0)
				                                          {
					                                          mDynamicDetail = data.get(0);
					                                          try
					                                          {
						                                          // Any Throwable from the subclass's redraw is caught
						                                          // and dropped, like every hook call in this class,
						                                          // so it never escapes into the network callback.
						                                          DynamicDetailBaseActivity.this.updateView();
					                                          }
					                                          catch (Throwable e)
					                                          {
					                                          }
				                                          }
			                                          }
			
			                                          @Override
			                                          public void onFail(String text)
			                                          {
				                                          // Shows the server's text and leaves the model as it
				                                          // was.
				                                          ToastUtils.showToastShort(self, text);
			                                          }
			
			                                          @Override
			                                          public void onGetTokenFail() throws Exception
			                                          {
				                                          // After a token failure the listener re-runs the
				                                          // same request once a token has been fetched. Every
				                                          // action in this class follows this pattern. The
				                                          // listener is registered after getToken is called,
				                                          // on a helper of its own, as the comment list asked
				                                          // at the same time sets the shared helper's one.
				                                          final TokenHelper tokenHelper = new TokenHelper(self);
				                                          tokenHelper.getToken(self);
				                                          tokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener()
				                                          {
					
					                                          @Override
					                                          public void onGetTokenCallBack()
					                                          {
						                                          // The fresh token is stored first, because the
						                                          // repeated request reads mToken.
						                                          mToken = Configuration.getToken(self);
						                                          getDynamicDetail();
					                                          }
				                                          });
			                                          }
			
			                                          @Override
			                                          public void onException(Exception e)
			                                          {
				                                          // HttpExceptionHelper turns the error into a message
				                                          // that is shown; no retry is made.
				                                          ToastUtils.showToastShort(self, HttpExceptionHelper.getHttpExcetionTip(self, e));
			                                          }
		                                          });
	}
	
	/**
	 * 方法描述：动态页 开始 删除 回复
	 * @param info
	 */
	protected void onStartDelComment(final CommentDetailInfo info, final int position)
	{
		// The comment is found by info, not by position, as the list may change before the answer.
		mDynamicHelper.delComment(info.getItemid(), new ResultCallback<String>()
		{
			
			@Override
			public void onSuccess(String data)
			{
				ToastUtils.showToastShort(self, R.string.tx_del_comment_success);
				// On success the first entry equal to info leaves the list, and the whole list is
				// then redrawn.
				commentList.remove(info);
				try
				{
					updateCommentUI(commentList);
				}
				catch (Throwable e)
				{
				}
			}
			
			@Override
			public void onGetTokenFail() throws Exception
			{
				// Fetches a token on the shared helper and, once it arrives, sends the same delete
				// again with the same info and position.
				mTokenHelper.getToken(self);
				mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener()
				{
					
					@Override
					public void onGetTokenCallBack()
					{
						onStartDelComment(info, position);
					}
				});
			}
			
			@Override
			public void onFail(String text)
			{
				ToastUtils.showToastShort(self, R.string.tx_del_comment_fail);
				// Status 2 marks a failed delete; removing and re-adding moves the entry to the
				// list's end, so for [a, b, c] a failed delete of a gives [b, c, a].
				info.setStatus(2);
				commentList.remove(info);
				commentList.add(info);
				try
				{
					updateCommentUI(commentList);
				}
				catch (Throwable e)
				{
				}
			}
			
			@Override
			public void onException(Exception e)
			{
				ToastUtils.showToastShort(self, HttpExceptionHelper.getHttpExcetionTip(self, e));
				// Same handling as onFail, with the message built from the exception instead of a
				// fixed string.
				info.setStatus(2);
				commentList.remove(info);
				commentList.add(info);
				try
				{
					updateCommentUI(commentList);
				}
				catch (Throwable e1)
				{
				}
			}
		});
	}
	
	
	/**
	 * 方法描述：动态页 开始 二级回复
	 * @param info
	 */
	protected void onStartReplyComment(final CommentDetailInfo info, final String text)
	{
		// The reply is built before sending: its reply fields copy the target comment's author and
		// its own fields the logged-in user, so it can be listed without a reload.
		final CommentDetailInfo commentDetailInfo = new CommentDetailInfo();
		commentDetailInfo.setReplylogo(info.getLogo());
		commentDetailInfo.setReplyname(info.getName());
		commentDetailInfo.setReplyuserid(info.getUserid());
		commentDetailInfo.setReplyusername(info.getUsername());
		commentDetailInfo.setUsername(mUser.getUsername());
		commentDetailInfo.setUserid(mUser.getUserid());
		commentDetailInfo.setContent(text);
		commentDetailInfo.setLogo(mUser.getLogo());
		commentDetailInfo.setName(mUser.getName());
		commentDetailInfo.setMsgID(mDynamicDetail.getItemid());
		// Time in seconds, since integer division drops the milliseconds: 12,345 ms gives 12.
		commentDetailInfo.setAddtime(System.currentTimeMillis() / 1000);
		mDynamicHelper.onStartReplyComment(mDynamicDetail.getItemid(), info, text, new ResultCallback<String>()
		{
			
			@Override
			public void onSuccess(String data)
			{
				ToastUtils.showToastShort(self, R.string.tx_comment_success);
				// Status 1 means info is a reply whose earlier send failed and which is now being
				// resent; it already sits in the list, so it takes the server id from data and
				// status 0 in place of adding the new copy.
				if (info.getStatus() == 1)
				{
					info.setItemid(data);
					info.setStatus(0);
				}
				else
				{
					// Otherwise the new reply gets the server id and status 0 and is appended.
					commentDetailInfo.setItemid(data);
					commentDetailInfo.setStatus(0);
					commentList.add(commentDetailInfo);
				}
				
				try
				{
					updateCommentUI(commentList);
				}
				catch (Throwable e)
				{
				}
			}
			
			@Override
			public void onGetTokenFail() throws Exception
			{
				mTokenHelper.getToken(self);
				mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener()
				{
					
					@Override
					public void onGetTokenCallBack()
					{
						onStartReplyComment(info, text);
					}
				});
			}
			
			@Override
			public void onFail(String text)
			{
				// On failure the local copy is still added with status 1, so the text stays
				// visible and can be sent again; a failed resend keeps the entry already there.
				ToastUtils.showToastShort(self, R.string.tx_comment_fail);
				commentDetailInfo.setStatus(1);
				if (info.getStatus() != 1)
				{
					commentList.add(commentDetailInfo);
				}
				try
				{
					updateCommentUI(commentList);
				}
				catch (Throwable e)
				{
				}
			}
			
			@Override
			public void onException(Exception e)
			{
				ToastUtils.showToastShort(self, HttpExceptionHelper.getHttpExcetionTip(self, e));
				commentDetailInfo.setStatus(1);
				if (info.getStatus() != 1)
				{
					commentList.add(commentDetailInfo);
				}
				try
				{
					updateCommentUI(commentList);
				}
				catch (Throwable e1)
				{
				}
				
			}
		});
	}
	
	/**
	 * 方法描述：动态页 开始评论
	 * @param info
	 */
	protected void onStartComment(final CommentDetailInfo info, final String text)
	{
		final CommentDetailInfo commentDetailInfo = new CommentDetailInfo();
		commentDetailInfo.setAddtime(System.currentTimeMillis() / 1000);
		commentDetailInfo.setContent(text);
		commentDetailInfo.setLogo(mUser.getLogo());
		commentDetailInfo.setName(mUser.getName());
		commentDetailInfo.setUserid(mUser.getUserid());
		commentDetailInfo.setUsername(mUser.getUsername());
		commentDetailInfo.setMsgID(mDynamicDetail.getItemid());
		mDynamicHelper.onStartComment(mDynamicDetail.getItemid(), text, new ResultCallback<String>()
		{
			
			@Override
			public void onSuccess(String data)
			{
				ToastUtils.showToastShort(self, R.string.tx_comment_success);
				// A non-null info is a comment whose earlier send failed and which is already in
				// the list, so it is updated in place; null means a new comment, which is appended
				// with the server id from data.
				if (info != null)
				{
					info.setItemid(data);
					info.setStatus(0);
				}
				else
				{
					commentDetailInfo.setItemid(data);
					commentDetailInfo.setStatus(0);
					commentList.add(commentDetailInfo);
				}
				try
				{
					updateCommentUI(commentList);
				}
				catch (Throwable e)
				{
				}
			}
			
			@Override
			public void onGetTokenFail() throws Exception
			{
				mTokenHelper.getToken(self);
				mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener()
				{
					
					@Override
					public void onGetTokenCallBack()
					{
						onStartComment(info, text);
					}
				});
			}
			
			@Override
			public void onFail(String text)
			{
				ToastUtils.showToastShort(self, R.string.tx_comment_fail);
				// A failed resend only marks the existing entry with status 1 again; a failed new
				// comment is still appended with status 1, so its text stays on screen.
				if (info != null)
				{
					info.setStatus(1);
				}
				else
				{
					commentDetailInfo.setStatus(1);
					commentList.add(commentDetailInfo);
				}
				try
				{
					updateCommentUI(commentList);
				}
				catch (Throwable e)
				{
				}
			}
			
			@Override
			public void onException(Exception e)
			{
				ToastUtils.showToastShort(self, HttpExceptionHelper.getHttpExcetionTip(self, e));
				if (info != null)
				{
					info.setStatus(1);
				}
				else
				{
					commentDetailInfo.setStatus(1);
					commentList.add(commentDetailInfo);
				}
				try
				{
					updateCommentUI(commentList);
				}
				catch (Throwable e1)
				{
				}
			}
		});
	}
	
	/**
	 * 方法描述：开始删除
	 */
	protected void onStartDelMsg()
	{
		// Deletes the whole item; on success finish closes this screen, and on failure or error
		// the model is left as it was.
		mDynamicHelper.delDynamic(mDynamicDetail.getItemid(), new ResultCallback<String>()
		{
			
			@Override
			public void onSuccess(String data)
			{
				ToastUtils.showToastShort(self, R.string.tx_del_dynamic_success);
				finish();
			}
			
			@Override
			public void onFail(String text)
			{
				ToastUtils.showToastShort(self, R.string.tx_del_dynamic_fail);
			}
			
			@Override
			public void onGetTokenFail() throws Exception
			{
				mTokenHelper.getToken(self);
				mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener()
				{
					
					@Override
					public void onGetTokenCallBack()
					{
						onStartDelMsg();
					}
				});
			}
			
			@Override
			public void onException(Exception e)
			{
				ToastUtils.showToastShort(self, HttpExceptionHelper.getHttpExcetionTip(self, e));
			}
		});
	}
	
	/**
	 * Empty hooks for subclasses: callbacks here call updateView, updateLaudUI and updateCommentUI
	 * with a list, while updateFollowUI, updateCommentUI without arguments, updatePicUI and
	 * showLLComment are not called in this class.
	 */
	protected void updateView()
	{
	}
	
	protected void updateLaudUI()
	{
	}
	
	protected void updateCommentUI(ArrayList<CommentDetailInfo> commentList)
	{
	}
	
	protected void updateFollowUI(boolean isFollow)
	{
	}
	
	protected void updateCommentUI()
	{
	}
	
	protected void updatePicUI()
	{
	}
	
	protected void showLLComment()
	{
	}
	
	
	/**
	 * Returns the draft stored for sendid, or null when none was stored.
	 */
	protected String getCommentCache(String sendid)
	{
		return commentCache.get(sendid);
	}
	
	/**
	 * A non-empty sendid stores content, replacing any earlier draft for that key; a null or empty
	 * sendid leaves the cache unchanged.
	 */
	protected void setCommentCache(String sendid, String content)
	{
		if (TextUtils.isEmpty(sendid))
		{
			if (!TextUtils.isEmpty(sendid) && commentCache.containsKey(sendid))
			{
				commentCache.remove(sendid);
			}
		}
		else
		{
			commentCache.put(sendid, content);
		}
	}
	
	/**
	 * 方法描述：收藏
	 */
	protected void collection()
	{
		// Only a success sets isfav to 1 and relabels the popup button, so a failure leaves the
		// model as it was.
		mDynamicHelper.collection(mDynamicDetail.getItemid(), new ResultCallback<String>()
		{
			
			@Override
			public void onSuccess(String data)
			{
				ToastUtils.showToastShort(self, getString(R.string.tx_collection_success));
				mDynamicDetail.setIsfav(1);
				if (popwindow != null)
				{
					popwindow.setBtOneTx(getString(R.string.bt_add_collection));
				}
			}
			
			@Override
			public void onFail(String text)
			{
				ToastUtils.showToastShort(self, getString(R.string.tx_collection_fail));
			}
			
			@Override
			public void onGetTokenFail() throws Exception
			{
				mTokenHelper.getToken(self);
				mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener()
				{
					
					@Override
					public void onGetTokenCallBack()
					{
						collection();
					}
				});
				
			}
			
			@Override
			public void onException(Exception e)
			{
				ToastUtils.showToastShort(self, HttpExceptionHelper.getHttpExcetionTip(self, e));
			}
		});
	}
	
	/**
	 * 方法描述：取消收藏
	 */
	protected void unCollection()
	{
		mDynamicHelper.unCollection(mDynamicDetail.getItemid(), new ResultCallback<String>()
		{
			
			@Override
			public void onSuccess(String data)
			{
				ToastUtils.showToastShort(self, getString(R.string.tx_uncollection_success));
				// Mirror of collection: a success sets isfav to 0 and relabels the button.
				mDynamicDetail.setIsfav(0);
				if (popwindow != null)
				{
					popwindow.setBtOneTx(getString(R.string.bt_un_collection));
				}
			}
			
			@Override
			public void onFail(String text)
			{
				ToastUtils.showToastShort(self, getString(R.string.tx_uncollection_fail));
			}
			
			@Override
			public void onGetTokenFail() throws Exception
			{
				mTokenHelper.getToken(self);
				mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener()
				{
					
					@Override
					public void onGetTokenCallBack()
					{
						unCollection();
					}
				});
			}
			
			@Override
			public void onException(Exception e)
			{
				ToastUtils.showToastShort(self, HttpExceptionHelper.getHttpExcetionTip(self, e));
			}
		});
	}
	
	protected void unland()
	{
		mDynamicHelper.unland(mDynamicDetail.getItemid(), new ResultCallback<String>()
		{
			
			@Override
			public void onSuccess(String data)
			{
				ToastUtils.showToastShort(self, getString(R.string.tx_unland_success));
				mDynamicDetail.setIsvote(0);
				// The like count drops by one, for example from 5 to 4, and the user's entry is
				// removed from the like list by user id.
				mDynamicDetail.setVote(mDynamicDetail.getVote() - 1);
				mDynamicDetail.removeLand(mUser.getUserid());
				try
				{
					updateLaudUI();
				}
				catch (Throwable e)
				{
				}
			}
			
			@Override
			public void onFail(String text)
			{
				ToastUtils.showToastShort(self, getString(R.string.tx_unland_fail));
			}
			
			@Override
			public void onGetTokenFail() throws Exception
			{
				mTokenHelper.getToken(self);
				mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener()
				{
					
					@Override
					public void onGetTokenCallBack()
					{
						unland();
					}
				});
			}
			
			@Override
			public void onException(Exception e)
			{
				ToastUtils.showToastShort(self, HttpExceptionHelper.getHttpExcetionTip(self, e));
			}
		});
	}
	
	protected void land()
	{
		mDynamicHelper.land(mDynamicDetail.getItemid(), new ResultCallback<String>()
		{
			
			@Override
			public void onSuccess(String data)
			{
				ToastUtils.showToastShort(self, getString(R.string.tx_land_success));
				mDynamicDetail.setIsvote(1);
				// Adds a like: isvote becomes 1, the count rises by one, for example from 4 to 5,
				// and a new entry with the user's name, id and logo is appended to the vote list,
				// which must not be null.
				mDynamicDetail.setVote(mDynamicDetail.getVote() + 1);
				LaudDetailInfo laud = new LaudDetailInfo();
				laud.setName(mUser.getName());
				laud.setUserid(mUser.getUserid());
				laud.setLogo(mUser.getLogo());
				mDynamicDetail.getVoteuserlist().add(laud);
				try
				{
					updateLaudUI();
				}
				catch (Throwable e)
				{
				}
			}
			
			@Override
			public void onFail(String text)
			{
				ToastUtils.showToastShort(self, getString(R.string.tx_land_fail));
			}
			
			@Override
			public void onGetTokenFail() throws Exception
			{
				mTokenHelper.getToken(self);
				mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener()
				{
					
					@Override
					public void onGetTokenCallBack()
					{
						land();
					}
				});
			}
			
			@Override
			public void onException(Exception e)
			{
				ToastUtils.showToastShort(self, HttpExceptionHelper.getHttpExcetionTip(self, e));
			}
		});
	}
	
	/**
	 * 方法描述：获取评论列表
	 */
	protected void getCommentList()
	{
		// A progress dialog opens before the request, and onAfter dismisses it.
		showDialog("");
		GetCommentListProtocol getCommentListProtocol = new GetCommentListProtocol(self);
		getCommentListProtocol.getCommentList(mUser.getUsername(),
		                                      mToken,
		                                      mDynamicDetail.getItemid(),
		                                      null,
		                                      1,
		                                      999999999,
		                                      null,
		                                      null,
		                                      new ResultCallback<ArrayList<CommentDetailInfo>>()
		                                      {
			
			                                      @Override
			                                      public void onAfter()
			                                      {
				                                      dissmisDialog();
			                                      }
			
			                                      @Override
			                                      public void onSuccess(ArrayList<CommentDetailInfo> data)
			                                      {
				                                      // A null or empty answer returns early, so
				                                      // commentList keeps its old entries and no redraw
				                                      // happens.
				                                      if (data == null || data.isEmpty())
				                                      {
					                                      return;
				                                      }
				                                      try
				                                      {
					                                      // The list is replaced rather than appended to, so
					                                      // repeated loads do not duplicate comments.
					                                      commentList.clear();
					                                      commentList.addAll(data);
					                                      updateCommentUI(data);
				                                      }
				                                      catch (Throwable e)
				                                      {
				                                      }
			                                      }
			
			                                      // Failures are dropped without a message.
			                                      @Override
			                                      public void onFail(String text)
			                                      {
			                                      }
			
			                                      @Override
			                                      public void onGetTokenFail()
			                                      {
				                                      mTokenHelper.getToken(self);
				                                      mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener()
				                                      {
					
					                                      @Override
					                                      public void onGetTokenCallBack()
					                                      {
						                                      // The new token is stored before the list is asked
						                                      // for again, because the request passes mToken.
						                                      mToken = Configuration.getToken(self);
						                                      getCommentList();
					                                      }
				                                      });
			                                      }
			
			                                      @Override
			                                      public void onException(Exception e)
			                                      {
				                                      ToastUtils.showToastShort(self, HttpExceptionHelper.getHttpExcetionTip(self, e));
			                                      }
		                                      });
	}
	
}
