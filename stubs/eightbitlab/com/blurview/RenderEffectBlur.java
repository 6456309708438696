/*
 * Replacement for BlurView (eightbitlab.com.blurview), which is not served: written from the
 * app's own calls. The blur that the app picks on Android 12 and later.
 */
package eightbitlab.com.blurview;

/**
 * The blur for Android 12 (API 31) and later. It uses the plain box blur of
 * {@link BlurAlgorithm}, which gives the same picture on every version.
 */
public class RenderEffectBlur implements BlurAlgorithm {
}
