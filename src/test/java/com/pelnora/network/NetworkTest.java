/*
 * Checks that calling setCertificates with no arguments on the shared OkHttpClientManager leaves
 * its OkHttp client with a different SSL socket factory than before.
 */
package com.pelnora.network;

import com.base.network.okhttp.OkHttpClientManager;
import com.pelnora.AppTest;

import org.junit.Test;

import javax.net.ssl.SSLSocketFactory;

import static org.junit.Assert.assertNotSame;

/** The base network layer's own code, where no screen reaches it. */
public class NetworkTest extends AppTest {

	@Test
	public void certificatesSetOnTheManagerReachItsClientEvenWithNoneGiven() {
		OkHttpClientManager manager = OkHttpClientManager.getInstance();
		// Captured before the call, so assertNotSame compares object identity rather than
		// equality.
		SSLSocketFactory before = manager.getOkHttpClient().sslSocketFactory();
		manager.setCertificates();
		assertNotSame(before, manager.getOkHttpClient().sslSocketFactory());
	}
}
