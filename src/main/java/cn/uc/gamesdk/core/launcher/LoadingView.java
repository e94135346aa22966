/*
 * Shows a looping frame animation at a fixed size. setFrames shows frame 0, and start posts a
 * Runnable that advances one frame every FRAME_MILLIS and reposts itself on the view's handler.
 * onMeasure ignores the parent's specs and always reports the size given to the constructor.
 */
package cn.uc.gamesdk.core.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A loading animation of a fixed size: once started, it shows its frames in turn, over and over.
 */
public class LoadingView extends ImageView {
	/** How long each frame shows. */
	public static final int FRAME_MILLIS = 200;

	private final int width;
	private final int height;
	private Drawable[] frames;
	private int current = 0;
	private boolean running = false;

	private final Runnable nextFrame = new Runnable() {
		@Override
		public void run() {
			// Wraps around: with 4 frames, current goes 1, 2, 3, 0, 1 and so on.
			current = (current + 1) % frames.length;
			setImageDrawable(frames[current]);
			postDelayed(this, FRAME_MILLIS);
		}
	};

	public LoadingView(Context context, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
	}

	/** Shows the first frame. */
	public void setFrames(Drawable[] frames) {
		this.frames = frames;
		current = 0;
		setImageDrawable(frames[0]);
	}

	public void start() {
		// The running flag keeps a second start from posting a second chain of frames, which would
		// double the speed.
		if (!running && frames != null) {
			running = true;
			postDelayed(nextFrame, FRAME_MILLIS);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}
}
