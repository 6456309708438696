/*
 * Replacement for BlurView (eightbitlab.com.blurview), which is not served: written from the
 * app's own calls. The blur that the app picks before Android 12.
 */
package eightbitlab.com.blurview;

import android.content.Context;

/**
 * The blur for versions before Android 12. It uses the plain box blur of {@link BlurAlgorithm};
 * the context is taken as the callers give it and not needed.
 */
public class RenderScriptBlur implements BlurAlgorithm {

    /**
     * Ignores the context, which BlurView's own class uses to create a RenderScript.
     */
    public RenderScriptBlur(Context context) {
    }
}
