/*
 * Builds the full-screen launch view with a background, logo, loading animation, progress tip and
 * version label. The constructor first decides whether images and layout settings come from files
 * bundled in the app or from a downloaded resource project for the current version. buildLayout
 * then reads the JSON layout config, applies portrait or landscape defaults, and copies bundled
 * images to the files directory when needed. It decodes each image through loadDrawable and adds
 * the child views. After that, callers drive the view through startLoadingAnimation and
 * setTipText.
 */
package cn.uc.gamesdk.core.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.core.resource.ResourceInit;
import cn.uc.gamesdk.core.resource.ResourcePaths;
import cn.uc.gamesdk.core.resource.patch.PatchArchive;
import cn.uc.gamesdk.core.widget.res.WidgetResource;
import cn.uc.gamesdk.lib.base.SdkGlobals;
import cn.uc.gamesdk.lib.config.VersionManager;
import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.consts.LoginWidgetConst;
import cn.uc.gamesdk.lib.entity.version.VersionConfig;
import cn.uc.gamesdk.lib.info.SdkInfo;
import cn.uc.gamesdk.lib.log.SdkLog;
import cn.uc.gamesdk.lib.util.AssetUtil;
import cn.uc.gamesdk.lib.util.IoUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;
import cn.uc.gamesdk.lib.util.ui.ColorUtil;
import cn.uc.gamesdk.lib.util.ui.DrawableUtil;
import cn.uc.gamesdk.lib.util.ui.ScreenUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LauncherView extends FrameLayout {

	private static final String TAG = "LauncherView";
	private static final String CONFIG_PATH = "conf/widgetconf/launcher.json";
	private static final String TRAVERSE_LOGO_NAME = "init_traverse_logo.png";
	private static final String VERTICAL_LOGO_NAME = "init_vertical_logo.png";
	private static final String LOADING_LIGHT_NAME = "init_loading_light.png";
	private static final String LOADING_DARK_NAME = "init_loading_dark.png";
	private static final String EMPTY = "";
	/**
	 * Cached across all instances. The first LauncherView to build its layout reads the file, and
	 * every later instance reuses that object even if its own resource mode differs.
	 */
	private static JSONObject config = null;

	// 加载动画视图
	private LoadingView loadingView = null;
	// 进度提示文字视图
	private TextView tipsView = null;
	// 客户端版本信息文字视图
	private TextView versionView = null;

	/**
	 * Bound to the main looper, so posted work runs on the UI thread whichever thread the caller
	 * is on.
	 */
	private Handler mainHandler = null;

	private Context context;

	// 动态更新版本文件目录
	private String versionDir = ""; // 版本号
	/**
	 * Stays true unless the constructor finds a complete downloaded project and the SDK is not
	 * forced into built-in mode. When false, loadDrawable and readConfigJson read from the project
	 * directory under versionDir.
	 */
	private boolean useBuiltinResources = true;

	/**
	 * Resource mode and versionDir must be settled before buildLayout runs, because config reading
	 * and image loading both branch on them.
	 */
	public LauncherView(Context context) {
		super(context);
		this.context = context;
		VersionConfig versionConfig = VersionManager.getInstance().getVersionConfig(ResourceInit.isRexAvailable());
		if (versionConfig != null) {
			boolean projectExist = ResourceInit.checkProjIntegrity(versionConfig); // 检查资源包的完整性
			boolean isBuiltin = SdkInfo.getResourceMode() == SdkInfo.RESOURCE_MODE_BUILTIN;
			// Downloaded resources are used only when both conditions hold. A missing version
			// config, a failed integrity check or built-in mode all leave the bundled resources in
			// use.
			if (projectExist && !isBuiltin) {
				useBuiltinResources = false;
				versionDir = versionConfig.getVersion();
			}
		}

		mainHandler = new Handler(SdkGlobals.context.getMainLooper());
		buildLayout();
	}

	/**
	 * 构建本view的布局
	 */
	@SuppressLint("NewApi")
	private void buildLayout() {
		// The config is read only when the shared field is still null. A failed read leaves it
		// null, so the next instance tries again, and the hard-coded defaults below apply
		// meanwhile.
		if (config == null) {
			config = readConfigJson(CONFIG_PATH);
		}

        String bgPath = "";
        String bgColor = "";
        boolean logoVisible = false;
        String logoPath = TRAVERSE_LOGO_NAME;
        int logoYOffset = 40;
        boolean loadingVisible = true;
        String loadingLightPath = LOADING_LIGHT_NAME;
        String loadingDarkPath = LOADING_DARK_NAME;
        int loadingYOffset = 30;
        boolean tipsVisible = true;
        String tipsColor = EMPTY;
        String tipsText = EMPTY;
        int tipsTextSize = 18;
        boolean tipsIsCenter = false;
        int tipsBottomMargin = 63;
        int verRightMargin = 24;
        boolean verVisible = true;
        String verColor = "";
        int verYOffSet = 24;
        int verTextSize = 18;
        // Portrait swaps in the vertical logo and larger bottom offsets. These values stand when
        // the config is missing or lacks a section; when a section exists, its own per-orientation
        // keys and defaults replace them.
        if (ScreenUtil.isPortrait()) { //是竖屏的情况则修改成竖屏logo
            logoPath = VERTICAL_LOGO_NAME;
            logoYOffset = 90;
            loadingYOffset = 42;
            tipsBottomMargin = 78;
            verYOffSet = 47;
        }
		if (config != null) {
			bgPath = config.optString("bgNormalPath", EMPTY);
			bgColor = config.optString("bgColor", EMPTY);

			// logo图标
			JSONObject logoImageConfig = null;
			if (config.has("logoImageConfig")) {
				logoImageConfig = config.optJSONObject("logoImageConfig");
				if (logoImageConfig != null) {
					// The key is spelled "visibile" in the config, and lookups must match it
					// exactly. A section that exists but omits the key counts as visible, even
					// though logoVisible starts out false.
					logoVisible = logoImageConfig.optBoolean("visibile", true);
					// 区分横竖屏
					if (ScreenUtil.isPortrait()) {
						logoPath = logoImageConfig.optString("logoVertical", VERTICAL_LOGO_NAME);
						logoYOffset = logoImageConfig.optInt("bottomMarginVertical", 90);
					} else {
						logoPath = logoImageConfig.optString("logoTraverse", TRAVERSE_LOGO_NAME);
						logoYOffset = logoImageConfig.optInt("bottomMarginTraverse", 40);
					}
				}
			}

			// 加载图标动画
			JSONObject loadingConfig = null;
			if (config.has("loadingConfig")) {
				loadingConfig = config.optJSONObject("loadingConfig");
				if (loadingConfig != null) {
					loadingVisible = loadingConfig.optBoolean("visibile", true);
					loadingLightPath = loadingConfig.optString("loadingLight", LOADING_LIGHT_NAME);
					loadingDarkPath = loadingConfig.optString("loadingDark", LOADING_DARK_NAME);
					// 区分横竖屏
					if (ScreenUtil.isPortrait()) {
						loadingYOffset = loadingConfig.optInt("bottomMarginVertical", 42);
					} else {
						loadingYOffset = loadingConfig.optInt("bottomMarginTraverse", 30);
					}
				}
			}

			// 提示框
			JSONObject tipsViewConfig = null;
			if (config.has("tipsViewConfig")) {
				tipsViewConfig = config.optJSONObject("tipsViewConfig");
				if (tipsViewConfig != null) {
					tipsVisible = tipsViewConfig.optBoolean("visibile", true);
					tipsColor = tipsViewConfig.optString("textColor", EMPTY);
					tipsText = tipsViewConfig.optString("text", EMPTY);
					tipsTextSize = tipsViewConfig.optInt("textSize", 18);
					tipsIsCenter = tipsViewConfig.optBoolean("isCenter", false);
					// 区分横竖屏
					if (ScreenUtil.isPortrait()) {
						tipsBottomMargin = tipsViewConfig.optInt("bottomMarginVertical", 78);
					} else {
						tipsBottomMargin = tipsViewConfig.optInt("bottomMarginTraverse", 63);
					}
				}
			}

			// 右下角版本号
			JSONObject verViewConfig = null;
			if (config.has("verViewConfig")) {
				verViewConfig = config.optJSONObject("verViewConfig");
				if (verViewConfig != null) {
					verVisible = verViewConfig.optBoolean("visibile", true);
					verColor = verViewConfig.optString("textColor", "");
					verTextSize = verViewConfig.optInt("textSize", 18);
					// A single right margin is used for both orientations; only the bottom offset
					// is chosen by orientation.
					verRightMargin = verViewConfig.optInt("rightMarginVertical", 24);
					// 区分横竖屏
					if (ScreenUtil.isPortrait()) {
						verYOffSet = verViewConfig.optInt("bottomMarginVertical", 39);
					} else {
						verYOffSet = verViewConfig.optInt("bottomMarginTraverse", 24);
					}
				}
			}
		}

		// 将资源从apk拷贝到应用文件目录
		if (useBuiltinResources) {
			// Only files this layout needs go into the list. The background is included only when
			// a path is configured, while the logo and both loading frames are always included,
			// even when hidden.
			List<String> resList = new ArrayList<String>();
			if (bgPath != null && bgPath.length() > 0) {
				resList.add(LoginWidgetConst.RESOURCE_PATH + File.separator + bgPath);
			}
			resList.add(LoginWidgetConst.RESOURCE_PATH + File.separator + logoPath);
			resList.add(LoginWidgetConst.RESOURCE_PATH + File.separator + loadingLightPath);
			resList.add(LoginWidgetConst.RESOURCE_PATH + File.separator + loadingDarkPath);
			// The destination prefix is built the same way as in loadDrawable, so the copied files
			// are found there at load time.
			PatchArchive.extract(resList, SdkGlobals.context.getFilesDir().getAbsolutePath() + File.separator + EMPTY + File.separator + LoginWidgetConst.RESOURCE_PATH);
		}

		// An IOException from any image load abandons the remaining views. Whatever children were
		// added before it stay in place.
		try {
			// 背景图片
			if (bgPath != null && bgPath.length() > 0) {
				// A background image takes priority; bgColor is used only when no image path is
				// configured.
				setBackgroundDrawable(loadDrawable(LoginWidgetConst.RESOURCE_PATH + File.separator + bgPath));
			} else if (StringUtil.isNotEmpty(bgColor)) {
				setBackgroundColor(ColorUtil.parseColor(bgColor));
			}

			// logo图标
			if (logoVisible) {
				Drawable logoDrawable = loadDrawable(LoginWidgetConst.RESOURCE_PATH + File.separator + logoPath);
				// Logo size comes from the drawable's intrinsic size times display density, then
				// ScreenUtil.scaleSize. For example, a 100×50 image at density 2.0 gives
				// Math.round(100×2.0)=200 by 100 before scaling.
				FrameLayout.LayoutParams logoLayoutParams = new FrameLayout.LayoutParams(ScreenUtil.scaleSize(Math.round(logoDrawable.getIntrinsicWidth() * context.getResources().getDisplayMetrics().density)), ScreenUtil.scaleSize(Math.round(logoDrawable.getIntrinsicHeight() * context.getResources().getDisplayMetrics().density)));
				logoLayoutParams.gravity = Gravity.CENTER;
				logoLayoutParams.bottomMargin = ScreenUtil.scaleSize(logoYOffset);

				ImageView logoView = new ImageView(context);
				logoView.setImageDrawable(logoDrawable);
				this.addView(logoView, logoLayoutParams);
			}

			// 加载图标动画
			if (loadingVisible) {
				Drawable lightDrawable = loadDrawable(LoginWidgetConst.RESOURCE_PATH + File.separator + loadingLightPath);
				Drawable darkDrawable = loadDrawable(LoginWidgetConst.RESOURCE_PATH + File.separator + loadingDarkPath);
				loadingView = new LoadingView(context, ScreenUtil.scaleSize(Math.round(lightDrawable.getIntrinsicWidth() * context.getResources().getDisplayMetrics().density)), ScreenUtil.scaleSize(Math.round(lightDrawable.getIntrinsicHeight() * context.getResources().getDisplayMetrics().density)));
				// One light frame followed by three dark ones. The same dark drawable object fills
				// the last three slots.
				loadingView.setFrames(new Drawable[] { lightDrawable, darkDrawable, darkDrawable, darkDrawable });
				FrameLayout.LayoutParams loadingLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				loadingLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				loadingLayoutParams.bottomMargin = ScreenUtil.scaleSize(loadingYOffset);
				this.addView(loadingView, loadingLayoutParams);
			}

			// 提示框
			if (tipsVisible) {
				FrameLayout.LayoutParams tipsLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				if (tipsIsCenter) {
					tipsLayoutParams.gravity = Gravity.CENTER;
				} else {
					tipsLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				}
				tipsLayoutParams.bottomMargin = ScreenUtil.scaleSize(tipsBottomMargin);
				tipsView = new TextView(context);
				tipsView.setText(tipsText);
				tipsView.setTextColor(Color.WHITE);
				// From Honeycomb on, the text is white drawn at 30% opacity and the configured
				// colour is ignored. Only older versions use tipsColor.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					tipsView.setAlpha(0.3f);
				} else {
					tipsView.setTextColor(ColorUtil.parseColor(tipsColor));
				}
				// The configured size goes through scaleTextSize with the screen scale factor and
				// then scaleSize before it is applied.
				tipsView.setTextSize(ScreenUtil.scaleSize(ScreenUtil.scaleTextSize(tipsTextSize, ScreenUtil.getScaleFactor())));
				this.addView(tipsView, tipsLayoutParams);
			}

			// 右下角版本号
			if (verVisible) {
				FrameLayout.LayoutParams verLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				verLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
				verLayoutParams.bottomMargin = ScreenUtil.scaleSize(verYOffSet);
				verLayoutParams.rightMargin = ScreenUtil.scaleSize(verRightMargin);
				versionView = new TextView(context);
				versionView.setText(CommonConst.CLIENT_PARAM_KEY_VE);
				versionView.setTextColor(Color.WHITE);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					versionView.setAlpha(0.3f);
				} else {
					versionView.setTextColor(ColorUtil.parseColor(verColor));
				}
				versionView.setTextSize(ScreenUtil.scaleSize(ScreenUtil.scaleTextSize(verTextSize, ScreenUtil.getScaleFactor())));
				this.addView(versionView, verLayoutParams);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens resName from the copied files directory or from the downloaded project version
	 * directory, depending on the resource mode. If the file cannot be opened, it falls back to
	 * WidgetResource.open. Returns null when no stream is obtained. An IOException during decode
	 * or close reaches the caller.
	 */
	private Drawable loadDrawable(String resName) throws IOException {
		InputStream iStream = null;
		try {
			File resFile;
			if (useBuiltinResources) {
				String filePath = SdkGlobals.context.getFilesDir().getAbsolutePath() + File.separator + EMPTY + File.separator + resName; // 从apk拷贝到应用文件目录中
				resFile = new File(filePath);
			} else {
				String projectDir = ResourcePaths.getProjectDir(ResourceInit.isRexAvailable());
				resFile = new File(projectDir + File.separator + versionDir + File.separator + resName);
			}
			iStream = new FileInputStream(resFile);
		} catch (IOException e) {
			e.printStackTrace();
			iStream = WidgetResource.open(resName);
		}
		Drawable drawable = null;
		if (iStream != null) {
			drawable = DrawableUtil.fromStream(context, iStream);
			// The stream is closed after decoding, so the returned drawable must not depend on it.
			iStream.close();
		}
		return drawable;
	}

	/**
	 * 自定义控件对外提供显示加载动画的方法。
	 */
	public void startLoadingAnimation() {
		// Posted rather than run directly so it is safe to call off the UI thread. loadingView is
		// null when the loading section is hidden, and then nothing happens.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (loadingView != null) {
					loadingView.start();
				}
			}
		});
	}

	/**
	 * 在这里可以修改进度提示文案
	 * 
	 * @param text 提示文案
	 */
	public void setTipText(String text) {
		// Does nothing when the tip view was hidden by config. Unlike startLoadingAnimation, it
		// touches the view directly, so the caller must already be on the main thread.
		if (tipsView != null) {
			tipsView.setText(text);
		}
	}

	/**
	 * Reads the config from assets in built-in mode, or from the project version directory
	 * otherwise. A missing file or invalid JSON is logged and returns null.
	 */
	protected JSONObject readConfigJson(String resFilePath) {
		InputStream iStream = null;
		// Shadows the static field; the caller decides whether to cache the result.
		JSONObject config = null;
		File resFile;
		try {
			if (useBuiltinResources) {
				iStream = AssetUtil.open(ResourcePaths.getAssetsDir() + File.separator + resFilePath); // 获取assets中的配置文件
			} else {
				String projectDir = ResourcePaths.getProjectDir(ResourceInit.isRexAvailable());
				resFile = new File(projectDir + File.separator + versionDir + File.separator + resFilePath);
				iStream = new FileInputStream(resFile);
			}
			if (iStream != null) {
				config = new JSONObject(IoUtil.readString(iStream));
				SdkLog.debug(TAG, "readConfigJson", "读取控件配置文件并转json成功:" + resFilePath);
			}
		} catch (IOException e) {
			SdkLog.error(TAG, "readConfigJson", "找不到控件配置文件:" + resFilePath);
		} catch (JSONException e) {
			SdkLog.error(TAG, "readConfigJson", "" + resFilePath);
		} finally {
			// Runs on success and on every failure path, including when no stream was opened.
			IoUtil.closeQuietly(iStream);
		}
		return config;
	}
}
