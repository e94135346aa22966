/*
 * Builds a bitmap drawable from an image stream, sized for the context's resources.
 */
package cn.uc.gamesdk.lib.util.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

public class DrawableUtil {
	/**
	 * The stream is not closed here; that is left to the caller.
	 */
	public static Drawable fromStream(Context ctx, InputStream in) {
		return new BitmapDrawable(ctx.getResources(), BitmapFactory.decodeStream(in));
	}
}
