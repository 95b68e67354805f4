/*
 * One shared instance keeps the pinch baseline: startPinch or restartPinch records the starting
 * finger distance and takes the current scale as the base, then computeScale maps each later
 * distance to a new scale.
 */
package cn.vr.hubbloplayer;

/**
 * 根据两指间距计算缩放比例（1 到 4 之间）
 */
public class PinchZoomHelper {
	/**
	 * Created lazily by getInstance and shared by every caller.
	 */
	private static PinchZoomHelper instance = null;

	private float startX, startY, currentX, currentY;

	private float startDistance;

	private float baseScale = 1;

	private float scale = baseScale;

	public static PinchZoomHelper getInstance() {
		if (instance == null) {
			instance = new PinchZoomHelper();
		}
		return instance;
	}

	public float computeScale(float currentDistance) {

		// With no recorded start, the first distance becomes the baseline, so the ratio is 1 and
		// the base scale is returned.
		if (startDistance == 0) {
			startDistance = currentDistance;
		}
		// Each 1x growth of the distance adds 3 to the base: with base 1, start 100 and now 150,
		// the scale is 1 + 0.5 × 3 = 2.5; at 50 it would be -0.5, which is clamped to 1.
		scale = baseScale + (currentDistance / startDistance - 1) * 3;

		if (scale < 1) {
			scale = 1;
		} else if (scale > 4) {
			scale = 4;
		}
		return scale;

	}

	
	
	
	
	public void startPinch(float startX, float startY, float currentX,
			float currentY) {
		this.startX = startX;
		this.startY = startY;

		this.currentX = currentX;
		this.currentY = currentY;

		startDistance = distance(startX, startY, currentX, currentY);
		// Carrying the last scale forward lets a new pinch continue from the current zoom instead
		// of jumping back to 1.
		baseScale = scale;
	}

	/** 计算两点之间的距离 */
	public float distance(float x, float y, float currentX, float currentY) {
		return (float) Math.sqrt(Math.pow(x - currentX, 2)
				+ Math.pow(y - currentY, 2));
	}

	public void restartPinch(float startX, float startY, float currentX,
			float currentY) {
		startPinch(startX, startY, currentX, currentY);
	}
}
