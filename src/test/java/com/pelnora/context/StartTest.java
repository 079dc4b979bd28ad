/*
 * Checks the start paths of the app. On a first install the guide shows and leads to the guest
 * landing. On a later start the splash leads to the guest landing, or to the main tabs if a user
 * is logged in. When a token cannot be fetched, the failure reaches the login request. The
 * first-install flag in Configuration decides which path FirstInstallPageActivity takes.
 */
package com.pelnora.context;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.pelnora.AppTest;
import com.pelnora.android.R;
import com.pelnora.server.BackendServer;
import com.pelnora.user.LoginActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

	@Test
	public void firstStartShowsTheGuideThenTheGuestLanding() {
		FirstInstallPageActivity guide = start(FirstInstallPageActivity.class);
		assertFalse(guide.isFinishing());
		// Starting the guide has already stored a non-empty token.
		assertTrue(Configuration.getToken(guide).length() > 0);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		ImageView point1 = (ImageView) guide.findViewById(R.id.page1);
		// The resource id behind the first page dot is noted so that the page change can be seen
		// to swap its image.
		int before = shadowOf(point1.getDrawable()).getCreatedFromResId();
		pager.setCurrentItem(1);
		settle();
		assertNotEquals(before, shadowOf(point1.getDrawable()).getCreatedFromResId());
		click(guide, R.id.startBtn);
		assertTrue(guide.isFinishing());
		next(JBXFirstActivity.class);
	}

	@Test
	public void theOlderGuideShowsItsLayout() {
		assertNotNull(start(FirstInstallActivity.class).vp);
	}

	@Test
	public void laterStartGoesThroughTheSplashToTheGuestLanding() {
		Configuration.setFirstInstall(application(), false);
		start(FirstInstallPageActivity.class);
		SplashActivity splash = next(SplashActivity.class);
		// 2500 ms of waiting passes before the splash is expected to have finished itself.
		wait(2500);
		assertTrue(splash.isFinishing());
		next(JBXFirstActivity.class);
	}

	@Test
	public void laterStartOfALoggedInUserOpensTheMainTabs() {
		login("13800000001", "secret1").finish();
		Configuration.setFirstInstall(application(), false);
		start(FirstInstallPageActivity.class);
		next(SplashActivity.class);
		wait(2500);
		JBXActivity main = next(JBXActivity.class);
		// The main tabs open with a single fragment attached.
		assertEquals(1, main.getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void aTokenThatCannotBeFetchedIsGivenUpAndTheRequestReportsTheFailure() throws Exception {
		server.call("createuser.json", "username", "13800000031", "password", "secret1");
		// With expired tokens, the login call is answered with a token error.
		server.expireTokens();
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_phone, "13800000031");
		type(login, R.id.et_user_password_code, "secret1");
		login.findViewById(R.id.bt_login).performClick();
		// the server answers "token invalid", then goes away before the app asks for a new token
		while (OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0) {
			Thread.sleep(10);
		}
		server.stop();
		// The restart sits in finally so that a failed assertion here cannot leave later tests
		// without a server.
		try {
			settle();
			assertEquals(login.getString(R.string.common_loading_no_service), toast());
		} finally {
			// the next test's app fetches its token as it starts
			server = BackendServer.start(BackendServer.PORT);
		}
	}
}
