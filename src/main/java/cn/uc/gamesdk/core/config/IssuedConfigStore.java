/*
 * Stores issued config text files by name under ucgamesdk/conf beside the app's files directory.
 * readFile returns the local copy when one exists. Otherwise it reads the bundled asset of the
 * same name from ucgamesdk/config and writes it locally, so later reads come from disk and
 * saveFile can replace the content. The single instance creates the directory when constructed;
 * saveFile relies on this, since createNewFile does not create parents.
 */
package cn.uc.gamesdk.core.config;

import cn.uc.gamesdk.lib.base.SdkGlobals;
import cn.uc.gamesdk.lib.log.SdkLog;
import cn.uc.gamesdk.lib.util.AssetUtil;
import cn.uc.gamesdk.lib.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IssuedConfigStore {
	private final static String logTag = "IssuedConfCtrl";

	// 配置文件路径
	private final static String configDir =
			SdkGlobals.context.getFilesDir().getParent() + File.separator + "ucgamesdk" + File.separator +"conf";
	/**
	 * 配置管理器实例引用
	 */
	private static IssuedConfigStore instance;

	// 禁止外部构造
	private IssuedConfigStore() {
		File dir = new File(configDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * 获取实例
	 *
	 * @return IssuedConfigStore实例
	 */
	public static IssuedConfigStore getInstance() {
		if (instance == null) {
			synchronized (IssuedConfigStore.class) {
				instance = new IssuedConfigStore();
			}
		}
		return instance;
	}

	/**
	 * Returns null when the asset is missing or unreadable; the stream is closed either way.
	 */
	private String readDefaultConfig(String fileName) {
		InputStream in = null;
		String content = null;

		try {
			String configPath = "ucgamesdk" + File.separator + "config" + File.separator + fileName;
			in = AssetUtil.open(configPath);
			content = StreamUtil.readString(in);
		} catch (IOException e) {
			SdkLog.warn(logTag, "readConfig", "找不到默认配置文件:" + fileName);
		} finally {
			StreamUtil.closeQuietly(in);
		}

		return content;
	}

	private String getFilePath(String fileName) {
		return configDir + File.separator + fileName;
	}

	/**
	 * 读取配置文件
	 */
	public String readFile(String fileName) {
		// Null comes back when the local file cannot be read or no asset exists.
		String result = null;
		SdkLog.debug(logTag, "getFile", "fileName:" + fileName);
		File file = new File(getFilePath(fileName));
		if (file.exists()) // 如果存在目标文件，则读取目标文件内容
		{
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				result = StreamUtil.readString(fis);
			} catch (Exception e) {
				SdkLog.warn(logTag, "getFile", "文件读取出错："
						+ fileName);
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {

					}
				}
			}
		} else //如果目标文件不存在。从默认配置中去取
		{
			SdkLog.debug(logTag, "getFile", "不存在此配置文件,从内资资源读取 :"
					+ fileName);
			result = readDefaultConfig(fileName);
			// With no asset the content is null and saveFile writes nothing, so the next read
			// tries the asset again.
			saveFile(fileName, result);

		}
		return result;

	}

	public boolean saveFile(String fileName, String content) {
		SdkLog.debug(logTag, "saveFile", "fileName:" + fileName);
		if (fileName == null || content == null) {
			return false;
		}
		FileOutputStream fos = null;
		try {
			File file = new File(getFilePath(fileName));
			// The old file is deleted and recreated, so the new content fully replaces it rather
			// than being appended.
			if (file.exists()) {
				file.delete();
				SdkLog.debug(logTag, "", fileName + " delete");
			}

			file.createNewFile();

			fos = new FileOutputStream(file);
			// getBytes uses the platform default charset.
			fos.write(content.getBytes());
			fos.flush();
			SdkLog.debug(logTag, "saveFile",
					"配置文件保存成功 fileName:" + fileName);
			return true;
		} catch (Exception e) {
			SdkLog.warn(logTag, "saveFile", "保存配置文件出错：" + "fileName:" + fileName
					+ "  content:" + content);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {

			}
		}

		return false;
	}

}
