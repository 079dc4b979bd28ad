/*
 * Tests the share picker and both payment paths under Robolectric, against the local server and
 * the scripted SDK classes PayTask, ShareAction, Tencent and WXAPIFactory, whose static fields
 * record the last order, share or request. One PayCallBack appends every payment result to
 * mResults, and awaitResult polls the main looper until one arrives. The @After method clears the
 * scripts, the recorded values and both registered callbacks, so nothing carries into the next
 * test. Share tests register fake installed apps through the shadow package manager, and pay tests
 * build orders signed with a freshly generated RSA key.
 */
package com.pelnora.sharepay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.widget.GridView;

import com.alipay.sdk.app.PayTask;
import com.base.network.okhttp.callback.ResultCallback;
import com.base.pay.Pay;
import com.base.share.SharePlatformActivity;
import com.pelnora.AppTest;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.JBXActivity;
import com.pelnora.pay.JBXAlipay;
import com.pelnora.pay.JBXAlipayOrderCreator;
import com.pelnora.pay.JBXWeChatOrderCreator;
import com.pelnora.pay.JBXWeChatPay;
import com.pelnora.pay.PayCallBack;
import com.pelnora.pay.protocol.WeChatPayProtocol;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SharePayTest extends AppTest {

	/**
	 * Weibo's compose component: registered by installShareApps and expected as the target of the
	 * sent intent.
	 */
	private static final String WEIBO_SEND = "com.sina.weibo.ComposerActivity";

	/**
	 * Results are kept in arrival order; awaitResult removes index 0, so they are consumed first
	 * in, first out.
	 */
	private final List<Integer> mResults = new ArrayList<>();
	private final PayCallBack mCallBack = new PayCallBack() {
		@Override
		public void result(int payResult) {
			mResults.add(payResult);
		}
	};

	@After
	public void resetStandIns() {
		PayTask.scriptPaid(false);
		PayTask.lastOrder = null;
		ShareAction.scriptShared(SHARE_MEDIA.WEIXIN, false);
		JBXAlipay.removeCallBack();
		JBXWeChatPay.removeCallBack();
		WXAPIFactory.lastReq = null;
	}

	// ---- share ----

	@Test
	public void recommendToFriendsListsTheTargetsAndSendsTheTextToAnApp() {
		// The argument becomes WeChat's versionCode in the shadow package manager.
		installShareApps(0x21020001);
		JBXActivity main = login("13800000021", "secret1");
		click(main, R.id.tv_tab_profile);
		click(main, R.id.it_iv_recommend_to_friend);
		SharePlatformActivity share = next(SharePlatformActivity.class);
		GridView grid = (GridView) share.findViewById(R.id.gv_share_app);
		// QQ's send activity becomes QQ and Qzone, WeChat's favourite is dropped, other apps are not listed
		assertEquals(new HashSet<>(Arrays.asList("QQ", "QQ空间", "发送给朋友", "发送到朋友圈", "微博")), labels(grid));

		shadowOf(grid).clickFirstItemContainingText("微博");
		Intent sent = shadowOf(application()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(new ComponentName("com.sina.weibo", WEIBO_SEND), sent.getComponent());
		// The text sent to the app is the share content string followed directly by the share URL
		// string.
		assertEquals(share.getString(R.string.share_app_content) + share.getString(R.string.share_url),
				sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void weChatAndQqSharesGoToTheirServices() {
		installShareApps(0x21020001);
		JBXActivity main = login("13800000022", "secret1");
		String url = "http://127.0.0.1:18360/news/show.php?itemid=7&tp=share";
		String thumb = "http://127.0.0.1:18360/upload/7.jpg";
		SharePlatformActivity.share(main, "Night run", "Night run", url, thumb);
		GridView grid = (GridView) next(SharePlatformActivity.class).findViewById(R.id.gv_share_app);

		shadowOf(grid).clickFirstItemContainingText("发送到朋友圈");
		settle();
		assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.lastShare.platform);
		assertEquals(url, ShareAction.lastShare.targetUrl);
		assertEquals("Night run", ShareAction.lastShare.title);
		// WeChat has not been scripted as shared yet, so the moments share ends in the cancel
		// toast. Once scriptShared(WEIXIN, true) is set, the friend share reports success.
		assertEquals("分享取消", toast());

		ShareAction.scriptShared(SHARE_MEDIA.WEIXIN, true);
		shadowOf(grid).clickFirstItemContainingText("发送给朋友");
		settle();
		assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastShare.platform);
		assertEquals("分享成功", toast());

		shadowOf(grid).clickFirstItemContainingText("QQ空间");
		// Qzone goes through Tencent instead of ShareAction. Its Bundle carries the thumbnail as a
		// one-element image URL list.
		Bundle qzone = Tencent.lastShare;
		assertEquals(url, qzone.getString("targetUrl"));
		assertEquals(Arrays.asList(thumb), qzone.getStringArrayList("imageUrl"));
	}

	// ---- pay ----

	@Test
	public void alipayAnswersUnpaidUntilATestSetsPaid() throws Exception {
		// A PKCS#8 private key, Base64 without line breaks, so JBXAlipay has something it can sign
		// with.
		String key = Base64.encodeToString(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate().getEncoded(), Base64.NO_WRAP);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		JBXAlipay.setCallBack(mCallBack);
		new JBXAlipay(activity).pay(alipayOrder("150.0", "31", key));
		// PayTask answers unpaid until scriptPaid(true); each call to awaitResult consumes exactly
		// one result.
		assertEquals(Pay.PAY_FAIL, awaitResult());

		PayTask.scriptPaid(true);
		new JBXAlipay(activity).pay(alipayOrder("150.0", "31", key));
		assertEquals(Pay.PAY_SUCCESS, awaitResult());
	}

	@Test
	public void alipayOrderIsSignedWithTheMerchantKeyAndRefusedWithoutOne() throws Exception {
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		String key = Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.NO_WRAP);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		JBXAlipay.setCallBack(mCallBack);

		// the app ships no merchant key: nothing can be signed, so Alipay is never asked
		new JBXAlipay(activity).pay(new JBXAlipayOrderCreator("Night run", "Night run", "100.0", "5", "7", "32"));
		assertEquals(Pay.PAY_FAIL, awaitResult());
		// No order string reached PayTask, which shows signing failed before Alipay was called.
		assertNull(PayTask.lastOrder);

		new JBXAlipay(activity).pay(alipayOrder("100.0", "32", key));
		awaitResult();
		String sent = PayTask.lastOrder;
		// Everything before "&sign=\"" is the signed content. The signature starts seven
		// characters later, which is the length of &sign=", and runs to the next quote. It is
		// URL-decoded here and Base64-decoded at verification.
		int at = sent.indexOf("&sign=\"");
		String order = sent.substring(0, at);
		assertTrue(order.contains("&out_trade_no=\"32\"&subject=\"Night run\"&body=\"Night run\"&total_fee=\"100.0\"&"));
		assertTrue(order.contains("&it_b_pay=\"30m\"") && order.endsWith("&quantity=\"1\""));
		assertTrue(sent.endsWith("\"&sign_type=\"RSA\""));
		String sign = URLDecoder.decode(sent.substring(at + 7, sent.indexOf('"', at + 7)), "UTF-8");
		// Checks the signature against the UTF-8 bytes of the unsigned part with SHA1withRSA and
		// the generated public key.
		Signature verify = Signature.getInstance("SHA1withRSA");
		verify.initVerify(keys.getPublic());
		verify.update(order.getBytes("UTF-8"));
		assertTrue(verify.verify(Base64.decode(sign, Base64.DEFAULT)));
	}

	@Test
	public void weChatPayFailsWhileWeChatIsNotThere() {
		// The movement costs 50, and prePay is given 5000: the amount in hundredths, which the
		// server's prepay order keeps as fee.
		String orderId = signUp("13800000023", "50");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		JBXWeChatPay.setCallBack(mCallBack);
		WeChatPayProtocol.WeChatPayEntity entity = prePay(activity, "13800000023", orderId, 5000);
		JBXWeChatOrderCreator creator = new JBXWeChatOrderCreator("Night run", "Night run", "50.0");
		creator.setEntity(entity);
		// No WeChat package is installed in this test, so the failure arrives during pay itself;
		// mResults is checked without awaiting and no request is recorded.
		new JBXWeChatPay(activity).pay(creator);
		assertEquals(Arrays.asList(Pay.PAY_FAIL), mResults);
		assertNull(WXAPIFactory.lastReq);
		assertEquals(5000, ((Number) server.prepayOrder(orderId).get("fee")).intValue());
	}

	@Test
	public void weChatOrderIsBuiltFromThePrepayEntity() {
		installShareApps(570425345);
		String orderId = signUp("13800000024", "20");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		JBXWeChatPay.setCallBack(mCallBack);
		WeChatPayProtocol.WeChatPayEntity entity = prePay(activity, "13800000024", orderId, 2000);
		JBXWeChatOrderCreator creator = new JBXWeChatOrderCreator("Night run", "Night run", "20.0");
		creator.setEntity(entity);
		new JBXWeChatPay(activity).pay(creator);

		// Every request field except appId and packageValue must equal the server's prepay record.
		// appId comes from the creator's constant, and packageValue is the fixed "Sign=WXPay".
		PayReq req = (PayReq) WXAPIFactory.lastReq;
		Map<?, ?> prepay = (Map<?, ?>) server.prepayOrder(orderId).get("prepay");
		assertEquals(JBXWeChatOrderCreator.KEY.APP_ID, req.appId);
		assertEquals(prepay.get("partnerId"), req.partnerId);
		assertEquals(prepay.get("prepayId"), req.prepayId);
		assertEquals(prepay.get("nonceStr"), req.nonceStr);
		assertEquals(prepay.get("timeStamp"), req.timeStamp);
		assertEquals(prepay.get("sign"), req.sign);
		assertEquals("Sign=WXPay", req.packageValue);
		// the client answers later, not here
		assertTrue(mResults.isEmpty());
	}

	// ---- helpers ----

	/** QQ, WeChat (at the given API level), Weibo and a mail app, each taking ACTION_SEND text. */
	private static void installShareApps(int weChatLevel) {
		// WeChat gets two activities in the same package. versionCode is set last, on the package
		// info both entries share.
		installShareApp("com.tencent.mobileqq", "com.tencent.mobileqq.JumpActivity", "发送给好友");
		installShareApp("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", "发送给朋友");
		installShareApp("com.tencent.mm", "com.tencent.mm.ui.tools.AddFavoriteUI", "添加到微信收藏");
		installShareApp("com.sina.weibo", WEIBO_SEND, "微博");
		installShareApp("com.example.mail", "com.example.mail.Compose", "Mail");
		shadowOf(application().getPackageManager()).getInternalMutablePackageInfo("com.tencent.mm").versionCode = weChatLevel;
	}

	/**
	 * Each fake app gets a label and an ACTION_SEND filter with the default category and
	 * text/plain. The checked MalformedMimeTypeException is rethrown unchecked.
	 */
	private static void installShareApp(String pkg, String cls, String label) {
		ShadowPackageManager pm = shadowOf(application().getPackageManager());
		ComponentName c = new ComponentName(pkg, cls);
		pm.addActivityIfNotPresent(c).nonLocalizedLabel = label;
		IntentFilter f = new IntentFilter(Intent.ACTION_SEND);
		f.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			f.addDataType("text/plain");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new IllegalStateException(e);
		}
		pm.addIntentFilterForActivity(c, f);
	}

	private static Set<String> labels(GridView grid) {
		Set<String> labels = new HashSet<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Reads each visible grid cell's app name; a Set drops duplicate labels.
			labels.add(text(grid.getChildAt(i), R.id.tv_app_name));
		}
		return labels;
	}

	/** The Alipay order SignUpActivity makes, with the merchant key a shop would configure. */
	private static JBXAlipayOrderCreator alipayOrder(String price, String orderId, final String key) {
		return new JBXAlipayOrderCreator("Night run", "Night run", price, "5", "7", orderId) {
			@Override
			protected String getPrivateKey() {
				return key;
			}
		};
	}

	/**
	 * Up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 s, let results posted
	 * back from other threads arrive. If none came, remove(0) throws IndexOutOfBoundsException and
	 * the test fails.
	 */
	private int awaitResult() throws InterruptedException {
		for (int i = 0; i < 500 && mResults.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return mResults.remove(0);
	}

	/** A user with a sign-up for a paid movement on the server; returns the sign-up's order id. */
	private static String signUp(String phone, String fee) {
		server.call("createuser.json", "username", phone, "password", "secret1");
		// The post reply's msg is the post id; join.json's msg is the sign-up's order id, which is
		// returned.
		String pid = msg(server.call("addpost.json", "username", phone, "catid", "2", "title", "Night run", "fee", fee, "ps", "10"));
		return msg(server.call("join.json", "username", phone, "pid", pid, "type", "0", "truename", "Li Lei",
				"idcard", "110101199001011234", "telephone", phone));
	}

	/**
	 * Unlike the id helper in ProfileTest, this pattern needs a quoted value and captures up to
	 * the next quote.
	 */
	private static String msg(String reply) {
		return reply.replaceAll(".*\"msg\":\"([^\"]*)\".*", "$1");
	}

	/** SignUpActivity's prepay request, as it sends it. */
	private static WeChatPayProtocol.WeChatPayEntity prePay(Activity activity, String phone, String orderId, int fen) {
		// A one-element array lets the anonymous callback hand back the entity. It stays null if
		// any callback other than onSuccess ran.
		final WeChatPayProtocol.WeChatPayEntity[] entity = new WeChatPayProtocol.WeChatPayEntity[1];
		new WeChatPayProtocol(activity).prePay(phone, Configuration.getToken(activity), orderId, fen,
				new ResultCallback<WeChatPayProtocol.WeChatPayEntity>() {
					@Override
					public void onSuccess(WeChatPayProtocol.WeChatPayEntity data) {
						entity[0] = data;
					}

					@Override
					public void onFail(String text) {
					}

					@Override
					public void onGetTokenFail() {
					}

					@Override
					public void onException(Exception e) {
					}
				});
		settle();
		return entity[0];
	}
}
