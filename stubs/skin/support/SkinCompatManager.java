/*
 * Replacement for skin-support (skin.support), which is not served: written from the app's own
 * calls. The skin manager.
 */
package skin.support;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import skin.support.app.SkinViewInflater;
import skin.support.content.res.SkinCompatResources;
import skin.support.content.res.SkinCompatUserThemeManager;

/**
 * The skin manager. {@link #withoutActivity} starts it with the application; it then stands in
 * front of each activity's layout inflation, makes the views through the inflaters given to
 * {@link #addInflater}, and gives the views whose colour, background, image or tint comes from a
 * resource that the app's skin replaces (see {@link SkinCompatUserThemeManager}) the skin's value,
 * at inflation and whenever the table is applied.
 * The app's skins are its own override tables, so loading a skin reads no files.
 */
public class SkinCompatManager {

    /**
     * Listener of a skin load.
     */
    public interface SkinLoaderListener {

        /**
         * The load starts.
         */
        void onStart();

        /**
         * The skin is loaded.
         */
        void onSuccess();

        /**
         * The skin could not be loaded; the message says why.
         */
        void onFailed(String message);
    }

    /** The layout attributes that can name a skinned resource, in ascending id order. */
    private static final int[] SKIN_ATTRS = {
            android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.background,
            android.R.attr.src, android.R.attr.tint
    };
    private static final int TEXT_COLOR = 0;
    private static final int TEXT_COLOR_HINT = 1;
    private static final int BACKGROUND = 2;
    private static final int SRC = 3;
    private static final int TINT = 4;

    private static SkinCompatManager instance;

    private final List<SkinViewInflater> inflaters = new ArrayList<>();
    /** Inflated views with the resource id of each of their skin attributes (0 for none). */
    private final Map<View, int[]> skinnedViews = new WeakHashMap<>();
    private Application application;

    private SkinCompatManager() {
    }

    /**
     * Starts the manager with the application: every activity created from now on inflates its
     * layouts through the skin.
     */
    public static SkinCompatManager withoutActivity(Application application) {
        SkinCompatManager manager = getInstance();
        if (manager.application == null) {
            manager.application = application;
            application.registerActivityLifecycleCallbacks(manager.new ActivityHook());
        }
        return manager;
    }

    /**
     * The one manager of the app.
     */
    public static synchronized SkinCompatManager getInstance() {
        if (instance == null) {
            instance = new SkinCompatManager();
        }
        return instance;
    }

    /**
     * Adds an inflater; the inflaters are asked in the order they were added.
     */
    public SkinCompatManager addInflater(SkinViewInflater inflater) {
        inflaters.add(inflater);
        return this;
    }

    /**
     * Loads the named skin and reports to the listener. The app's skins are override tables
     * that its success handler fills, so there is nothing to read and the load succeeds; the
     * strategy, which says where a skin's files are found, has no use here.
     */
    public void loadSkin(String skinName, SkinLoaderListener listener, int strategy) {
        if (listener != null) {
            // Both calls run at once on the calling thread, before loadSkin returns; skin-support
            // loads a skin in a background task and reports success or failure later.
            listener.onStart();
            listener.onSuccess();
        }
    }

    /**
     * Restores the default skin: no resource is replaced any more.
     */
    public void restoreDefaultTheme() {
        SkinCompatUserThemeManager.get().clearColors();
        SkinCompatUserThemeManager.get().clearDrawables();
        SkinCompatUserThemeManager.get().apply();
    }

    /**
     * Gives the inflated views whose skin attributes name one of the resources their current
     * value under the skin.
     */
    public void refreshViews(Set<Integer> resIds) {
        for (Map.Entry<View, int[]> entry : new ArrayList<>(skinnedViews.entrySet())) {
            if (entry.getKey() != null) {
                apply(entry.getKey(), entry.getValue(), resIds);
            }
        }
    }

    /**
     * Makes the view for a layout tag through the inflaters, or returns null to leave the tag to
     * the activity and the platform (fragments always are).
     */
    private View createView(String name, Context context, AttributeSet attrs) {
        if ("fragment".equals(name) || name.endsWith(".FragmentContainerView")) {
            return null;
        }
        for (SkinViewInflater inflater : inflaters) {
            View view = inflater.createView(context, name, attrs);
            if (view != null) {
                remember(view, attrs);
                return view;
            }
        }
        return null;
    }

    /**
     * Notes which skin attributes of a new view name a colour or drawable resource, and gives it
     * the skin's values for those that the skin replaces.
     */
    private void remember(View view, AttributeSet attrs) {
        TypedArray values = view.getContext().obtainStyledAttributes(attrs, SKIN_ATTRS);
        int[] ids = new int[SKIN_ATTRS.length];
        boolean any = false;
        Resources resources = view.getResources();
        for (int i = 0; i < SKIN_ATTRS.length; i++) {
            int id = values.getResourceId(i, 0);
            if (id != 0) {
                String type = resources.getResourceTypeName(id);
                boolean colorOnly = i != BACKGROUND && i != SRC;
                if ("color".equals(type) || !colorOnly && ("drawable".equals(type) || "mipmap".equals(type))) {
                    ids[i] = id;
                    any = true;
                }
            }
        }
        values.recycle();
        if (any) {
            skinnedViews.put(view, ids);
            apply(view, ids, null);
        }
    }

    /**
     * Sets the skin's value of each attribute whose resource is in the given ids (null: whose
     * resource the skin replaces now).
     */
    private void apply(View view, int[] ids, Set<Integer> resIds) {
        Context context = view.getContext();
        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            if (id == 0 || (resIds != null ? !resIds.contains(id)
                    : !SkinCompatUserThemeManager.get().isReplaced(id))) {
                continue;
            }
            if (i == TEXT_COLOR && view instanceof TextView) {
                ((TextView) view).setTextColor(SkinCompatResources.getColorStateList(context, id));
            } else if (i == TEXT_COLOR_HINT && view instanceof TextView) {
                ((TextView) view).setHintTextColor(SkinCompatResources.getColorStateList(context, id));
            } else if (i == BACKGROUND) {
                view.setBackground(SkinCompatResources.getDrawable(context, id));
            } else if (i == SRC && view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(SkinCompatResources.getDrawable(context, id));
            } else if (i == TINT && view instanceof ImageView) {
                ((ImageView) view).setImageTintList(SkinCompatResources.getColorStateList(context, id));
            }
        }
    }

    /**
     * Puts the skin's view factory on each activity's inflater before the activity's onCreate,
     * so that its layouts, fragments and dialogs are inflated through it.
     */
    private class ActivityHook implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
            // The platform only dispatches onActivityPreCreated on Android 10 (API 29) and later,
            // so on older platforms no activity gets this factory; skin-support sets its factory
            // on older versions too.
            LayoutInflater inflater = activity.getLayoutInflater();
            if (inflater.getFactory() == null) {
                inflater.setFactory2(new LayoutInflater.Factory2() {
                    @Override
                    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                        return createView(name, context, attrs);
                    }

                    @Override
                    public View onCreateView(String name, Context context, AttributeSet attrs) {
                        return createView(name, context, attrs);
                    }
                });
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
