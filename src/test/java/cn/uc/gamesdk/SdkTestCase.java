/*
 * Base for the SDK's tests: before each test it points SdkGlobals.context at Robolectric's
 * application, which the code under test reads for assets, files and resources.
 */
package cn.uc.gamesdk;

import cn.uc.gamesdk.lib.base.SdkGlobals;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs under Robolectric with SdkGlobals.context set, as a game sets it. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
	@Before
	public void setContext() {
		SdkGlobals.context = RuntimeEnvironment.getApplication();
	}
}
