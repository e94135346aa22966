/*
 * Tests LauncherView, the loading screen built from a JSON config held in a private static field:
 * an image, a LoadingView, a tip text and a version text, in that order. The config comes from the
 * assets or, once ResourceInit has installed a project, from that project, and margins differ by
 * orientation. Sizes are compared through ScreenUtil.scaleSize so the tests hold on any screen.
 */
package cn.uc.gamesdk.core.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.core.resource.ResourceInit;
import cn.uc.gamesdk.lib.base.SdkGlobals;
import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.util.ui.ScreenUtil;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LauncherViewTest extends SdkTestCase {
	/** A new view from the json config; the class keeps the config that it read first, so null has it read again. */
	private static LauncherView newView(String json) throws Exception {
		Field config = LauncherView.class.getDeclaredField("config");
		config.setAccessible(true);
		config.set(null, json == null ? null : new JSONObject(json));
		return new LauncherView(SdkGlobals.context);
	}

	private static int bottomMargin(LauncherView view, int child) {
		return ((FrameLayout.LayoutParams) view.getChildAt(child).getLayoutParams()).bottomMargin;
	}

	private static String text(LauncherView view, int child) {
		return ((TextView) view.getChildAt(child)).getText().toString();
	}

	@Test
	public void builtFromTheAssets() throws Exception {
		LauncherView view = newView(null);
		assertEquals(4, view.getChildCount());
		assertNotNull(((ImageView) view.getChildAt(0)).getDrawable());
		assertTrue(view.getChildAt(1) instanceof LoadingView);
		assertEquals("正在加载...", text(view, 2));
		assertEquals(CommonConst.CLIENT_PARAM_KEY_VE, text(view, 3));
		assertEquals(ScreenUtil.scaleSize(90), bottomMargin(view, 0));
		assertEquals(ScreenUtil.scaleSize(78), bottomMargin(view, 2));

		// +land switches the configuration to landscape, which has its own margins: 40 and 63
		// instead of 90 and 78.
		RuntimeEnvironment.setQualifiers("+land");
		view = newView(null);
		assertEquals(ScreenUtil.scaleSize(40), bottomMargin(view, 0));
		assertEquals(ScreenUtil.scaleSize(63), bottomMargin(view, 2));
	}

	@Test
	public void builtFromTheInstalledProject() throws Exception {
		SdkGlobals.gameId = "1001";
		// The installed project's config replaces the asset one, with its own tip text and a
		// landscape tip margin of 50.
		ResourceInit.copyAssetsUI(false);
		RuntimeEnvironment.setQualifiers("+land");
		LauncherView view = newView(null);
		assertEquals("正在加载资源...", text(view, 2));
		assertEquals(ScreenUtil.scaleSize(50), bottomMargin(view, 2));
	}

	@Test
	public void animatesAndTakesTips() throws Exception {
		LauncherView view = newView(null);
		// The view is put into an activity so that it is attached before it animates.
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
		LoadingView loading = (LoadingView) view.getChildAt(1);
		Drawable first = loading.getDrawable();
		view.startLoadingAnimation();
		// The main looper only runs when told to, so time is moved on by one frame for the
		// drawable to change.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LoadingView.FRAME_MILLIS));
		assertNotSame(first, loading.getDrawable());

		view.setTipText("50%");
		assertEquals("50%", text(view, 2));
	}

	@Test
	public void configuredColourAndHiddenViews() throws Exception {
		// Six hex digits get full alpha and eight keep the alpha given, as ColorUtil parses them.
		assertEquals(0xFF336699, ((ColorDrawable) newView("{bgColor: '336699'}").getBackground()).getColor());
		LauncherView view = newView("{bgColor: '80336699', loadingConfig: {visibile: false}, tipsViewConfig: {visibile: false}}");
		assertEquals(0x80336699, ((ColorDrawable) view.getBackground()).getColor());
		// With visibile false for both, only the image is added; the animation and tip calls below
		// must then do nothing rather than fail.
		assertEquals(1, view.getChildCount());
		view.startLoadingAnimation();
		shadowOf(Looper.getMainLooper()).idle();
		view.setTipText("50%");
	}
}
