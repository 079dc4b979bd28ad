package com.pelnora;

import com.pelnora.server.BackendServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;

/**
 * Robolectric's runner, with the backend stand-in loaded once for the whole JVM and started before
 * the first app (whose Application fetches its token at once): tests that need another sandbox
 * (native graphics) talk to the same server on the same port.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError, IOException {
		super(testClass);
		// Started in the constructor, before any test's Application exists, because that
		// Application asks for its token as soon as it is created.
		BackendServer.start(BackendServer.PORT);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Classes in com.pelnora.server come from the normal class loader, not Robolectric's
		// instrumenting one. That way every sandbox, including the native-graphics ones, shares
		// one BackendServer class and its static state.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("com.pelnora.server").build();
	}
}
