/*
 * Plays show and hide transitions for views, using XML view animations loaded from resources plus
 * a few property animators. Each *OutAndShow method animates the first hide view out, and when
 * that ends it recurses on the remaining hide views; so views leave one after another before the
 * show view animates in. The Animation objects are fields shared by all views and calls: each
 * method clears and reassigns their listeners, so starting another transition of the same kind
 * replaces the listener of one still running. getInstance keeps one instance and reloads every
 * animation with the latest context on each call, while the static helpers need no instance at
 * all.
 */
package com.welrovel.todolist.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.welrovel.todolist.R;
import com.welrovel.todolist.view.circularReveal.animation.CircularRevealAnimator;

public class ViewAnimationHelper {

    /**
     * These fields are loaded only by loadAnimations and are null until then, because the
     * constructor does not load them. Call getInstance, updateContext or loadAnimations before any
     * *OutAndShow method.
     */
    private Animation viewInAnimation;
    private Animation viewOutAnimation;
    private Animation bottomInAnimation;
    private Animation bottomOutAnimation;
    private Animation topInAnimation;
    private Animation topOutAnimation;
    private Animation alphaInAnimation;
    private Animation alphaOutAnimation;
    private Animation albumChoiceInAnimation;
    private Animation albumChoiceOutAnimation;
    /**
     * Used only by loadAnimations to inflate the animation resources; replaced by updateContext.
     */
    private Context context;

    public ViewAnimationHelper(Context context) {
        this.context = context;
    }

    /**
     * Accepts a null array and skips null entries; clearAnimation stops whatever view animation
     * each view is running.
     */
    private void clearAnimations(View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.clearAnimation();
            }
        }
    }

    /**
     * Created lazily with no synchronization, so getInstance assumes it is called from a single
     * thread.
     */
    private static ViewAnimationHelper instance;

    /**
     * Every call, including the first, goes through updateContext, so all ten animations are
     * reloaded each time and the instance keeps the most recent context.
     */
    public static ViewAnimationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ViewAnimationHelper(context);
        }
        instance.updateContext(context);
        return instance;
    }

    /**
     * The property name must match an int setter on the view; ArgbEvaluator blends each colour
     * channel separately instead of interpolating the packed int, over a fixed 300 ms.
     */
    public void animateColor(View view, String property, int startColor, int endColor) {
        ValueAnimator colorAnimator = ObjectAnimator.ofInt(view, property, startColor, endColor);
        colorAnimator.setDuration(300);
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.start();
    }

    /**
     * 以爆炸的形式弹出/隐藏视图
     */
    public void fadeWithReveal(View view, float alphaBefore, float x, float y, boolean animateIn, AnimatorListenerAdapter listenerAdapter) {
        // Stops any running XML view animation so that it does not fight the property animators
        // below.
        view.clearAnimation();
        // Fading in runs alpha from alphaBefore up to 1, and fading out runs it from 1 down to
        // alphaBefore. The listener goes on this alpha animator only, so callers get their
        // callbacks from the fade.
        ObjectAnimator alphaAnim = animateIn ? ObjectAnimator.ofFloat(view, "alpha", alphaBefore, 1f) :
                ObjectAnimator.ofFloat(view, "alpha", 1f, alphaBefore);
        alphaAnim.setDuration(300);
        alphaAnim.setInterpolator(new FastOutSlowInInterpolator());
        if (listenerAdapter != null) {
            alphaAnim.addListener(listenerAdapter);
        }
        // A detached or unmeasured view gets only the fade, since a zero width or height would
        // give a reveal radius of 0.
        if (!view.isAttachedToWindow() || view.getWidth() == 0 || view.getHeight() == 0) {
            alphaAnim.start();
            return;
        }
        // The radius is the larger side, e.g. a 400x300 view gives 400, so showing grows the
        // circle from 0 to 400 around the touch point and hiding shrinks it back to 0.
        int maxRadius = Math.max(view.getWidth(), view.getHeight());
        // The touch coordinates are truncated to int; both animators share the 300 ms duration and
        // interpolator so the reveal and the fade stay in step.
        Animator revealAnim = CircularRevealAnimator.createCircularReveal(view, (int) x, (int) y, animateIn ? 0 : maxRadius, animateIn ? maxRadius : 0, 2);
        revealAnim.setDuration(300);
        revealAnim.setInterpolator(new FastOutSlowInInterpolator());
        revealAnim.start();
        alphaAnim.start();
    }

    /**
     * Each call inflates fresh Animation instances, so any listener attached to the previous
     * objects is left behind on them.
     */
    public void loadAnimations() {
        viewInAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_view_in);
        viewOutAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_view_out);
        bottomInAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_view_bottom_in);
        bottomOutAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_view_bottom_out);
        topInAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_view_top_in);
        topOutAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_view_top_out);
        alphaInAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_alpha_in);
        alphaOutAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_alpha_out);
        albumChoiceInAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_album_choice_in);
        albumChoiceOutAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_album_choice_out);
    }

    /**
     * Reloading is needed because the animations are inflated from this context.
     */
    public void updateContext(Context context) {
        this.context = context;
        loadAnimations();
    }

    /**
     * 隐藏并显示视图 淡入淡出
     *
     * @param showView  显示视图
     * @param hideViews 隐藏视图
     */
    public void fadeOutAndShow(final View showView, final View... hideViews) {
        // 清除原本的动画
        clearAnimations(showView);
        clearAnimations(hideViews);
        // Listeners are cleared first so that a listener from an earlier call on these shared
        // animations cannot fire for this one.
        alphaOutAnimation.setAnimationListener(null);
        alphaInAnimation.setAnimationListener(null);
        // Base case: with nothing to hide, the view is made visible at once and fades in; here
        // showView must be non-null, unlike the recursive path which checks for it.
        if (hideViews == null || hideViews.length == 0) {
            showView.setVisibility(View.VISIBLE);
            showView.startAnimation(alphaInAnimation);
            return;
        }
        // With hide views [A, B, C], A fades out; its end recurses with the copied tail [B, C],
        // then [C], and once the last view has faded out, showView fades in.
        alphaOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hideViews[0].clearAnimation();
                if (hideViews.length > 1) {
                    // 存在超过一个需要隐藏的视图
                    View[] postHideViews = new View[hideViews.length - 1];
                    System.arraycopy(hideViews, 1, postHideViews, 0, hideViews.length - 1);
                    fadeOutAndShow(showView, postHideViews);
                } else {
                    if (showView != null) {
                        showView.setVisibility(View.VISIBLE);
                        showView.startAnimation(alphaInAnimation);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Visibility becomes GONE before the fade-out starts, unlike the top and bottom slides,
        // which set GONE only when the slide-out ends.
        hideViews[0].setVisibility(View.GONE);
        hideViews[0].startAnimation(alphaOutAnimation);
    }

    /**
     * 隐藏并显示视图 竖向移动
     *
     * @param showView  显示视图
     * @param hideViews 隐藏视图
     */
    public void slideBottomOutAndShow(final View showView, final View... hideViews) {
        // This follows the same recursion as fadeOutAndShow, but each hide view stays visible
        // while sliding out and the show view becomes VISIBLE only when its slide-in ends.
        clearAnimations(showView);
        clearAnimations(hideViews);
        bottomOutAnimation.setAnimationListener(null);
        bottomInAnimation.setAnimationListener(null);
        // Base case: the slide-in starts without changing visibility first, and the listener marks
        // the view VISIBLE once the slide ends.
        if (hideViews == null || hideViews.length == 0) {
            bottomInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            showView.startAnimation(bottomInAnimation);
            return;
        }
        bottomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The hidden view disappears only after its slide-out has played.
                hideViews[0].setVisibility(View.GONE);
                hideViews[0].clearAnimation();
                if (hideViews.length > 1) {
                    // 存在超过一个需要隐藏的视图
                    View[] postHideViews = new View[hideViews.length - 1];
                    System.arraycopy(hideViews, 1, postHideViews, 0, hideViews.length - 1);
                    slideBottomOutAndShow(showView, postHideViews);
                } else {
                    if (showView != null) {
                        // The top of the method cleared this shared listener, so it has to be set
                        // again before the final slide-in.
                        bottomInAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                showView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        showView.startAnimation(bottomInAnimation);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Only the first hide view is animated now; the rest wait for this animation's end
        // callback.
        hideViews[0].startAnimation(bottomOutAnimation);
    }

    /**
     * 隐藏并显示视图 相册选择动画
     *
     * @param showView  显示视图
     * @param hideViews 隐藏视图
     */
    public void albumChoiceOutAndShow(final View showView, final View... hideViews) {
        // Same sequence as fadeOutAndShow, using the album choice animations instead of the alpha
        // ones.
        clearAnimations(showView);
        clearAnimations(hideViews);
        albumChoiceOutAnimation.setAnimationListener(null);
        albumChoiceInAnimation.setAnimationListener(null);
        if (hideViews == null || hideViews.length == 0) {
            showView.setVisibility(View.VISIBLE);
            showView.startAnimation(albumChoiceInAnimation);
            return;
        }
        albumChoiceOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hideViews[0].clearAnimation();
                if (hideViews.length > 1) {
                    // 存在超过一个需要隐藏的视图
                    View[] postHideViews = new View[hideViews.length - 1];
                    System.arraycopy(hideViews, 1, postHideViews, 0, hideViews.length - 1);
                    albumChoiceOutAndShow(showView, postHideViews);
                } else {
                    if (showView != null) {
                        showView.setVisibility(View.VISIBLE);
                        showView.startAnimation(albumChoiceInAnimation);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // As in the fade, each hide view goes GONE before its animation starts.
        hideViews[0].setVisibility(View.GONE);
        hideViews[0].startAnimation(albumChoiceOutAnimation);
    }

    /**
     * 隐藏并显示视图 从上部移入
     *
     * @param showView  显示视图
     * @param hideViews 隐藏视图
     */
    public void slideTopOutAndShow(final View showView, final View... hideViews) {
        // Mirror of slideBottomOutAndShow using the top animations: hide views go GONE at the end
        // of their slide-out, and the show view becomes VISIBLE at the end of its slide-in.
        clearAnimations(showView);
        clearAnimations(hideViews);
        topOutAnimation.setAnimationListener(null);
        topInAnimation.setAnimationListener(null);
        if (hideViews == null || hideViews.length == 0) {
            topInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            showView.startAnimation(topInAnimation);
            return;
        }
        topOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE is set only after the slide-out finishes, so the view stays in layout while
                // it moves.
                hideViews[0].setVisibility(View.GONE);
                hideViews[0].clearAnimation();
                if (hideViews.length > 1) {
                    // 存在超过一个需要隐藏的视图
                    View[] postHideViews = new View[hideViews.length - 1];
                    System.arraycopy(hideViews, 1, postHideViews, 0, hideViews.length - 1);
                    slideTopOutAndShow(showView, postHideViews);
                } else {
                    if (showView != null) {
                        // Re-attaches the visibility listener that was cleared when this call
                        // began.
                        topInAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                showView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        showView.startAnimation(topInAnimation);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hideViews[0].startAnimation(topOutAnimation);
    }

    /**
     * 隐藏并显示视图
     *
     * @param showView  显示视图
     * @param hideViews 隐藏视图
     */
    public void slideOutAndShow(final View showView, final View... hideViews) {
        // 清除原本的动画
        clearAnimations(showView);
        // This mixes the two styles: hide views go GONE before sliding out, as in the fade, while
        // the show view becomes VISIBLE only when its slide-in ends, as in the slides.
        clearAnimations(hideViews);
        viewOutAnimation.setAnimationListener(null);
        viewInAnimation.setAnimationListener(null);
        if (hideViews == null || hideViews.length == 0) {
            viewInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            showView.startAnimation(viewInAnimation);
            return;
        }
        viewOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hideViews[0].clearAnimation();
                if (hideViews.length > 1) {
                    // 存在超过一个需要隐藏的视图
                    View[] postHideViews = new View[hideViews.length - 1];
                    System.arraycopy(hideViews, 1, postHideViews, 0, hideViews.length - 1);
                    slideOutAndShow(showView, postHideViews);
                } else {
                    if (showView != null) {
                        // The shared in-animation listener was cleared at the top of this call, so
                        // it is set again here for the final show.
                        viewInAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                showView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        showView.startAnimation(viewInAnimation);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hideViews[0].setVisibility(View.GONE);
        hideViews[0].startAnimation(viewOutAnimation);
    }

    /**
     * 数值动画
     *
     * @param start    开始值
     * @param end      结束值
     * @param listener 数值变化监听
     * @param duration 动画时长
     */
    public void animateInt(int start, int end, ValueAnimator.AnimatorUpdateListener listener, long duration) {
        // The update listener receives Integer animated values that ease from start to end,
        // slowing down as they approach the end value.
        ValueAnimator viewAnim = ValueAnimator.ofInt(start, end);
        viewAnim.setDuration(duration);
        viewAnim.setInterpolator(new DecelerateInterpolator());
        viewAnim.addUpdateListener(listener);
        viewAnim.start();
    }

    public interface AnimationCallback {
        void onFinish();
    }

    /**
     * 淡入显示视图，同 {@link #fadeOutAndShow(View, View...)} 不隐藏其他视图
     */
    public void fadeIn(View showView) {
        // With no hide views this takes the base case, so the view becomes visible at once and
        // fades in.
        fadeOutAndShow(showView);
    }

    /**
     * 从底部滑入显示视图
     */
    public void showBottomView(View showView) {
        // Delegates with no hide views; the view is marked VISIBLE only when the bottom slide-in
        // ends.
        slideBottomOutAndShow(showView);
    }

    /**
     * 从底部滑入显示视图
     */
    public void slideBottomIn(View showView) {
        // Same call as showBottomView.
        slideBottomOutAndShow(showView);
    }

    /**
     * 显示视图（底部滑入），与 {@link #switchViews(View, View...)} 成对使用
     */
    public void showView(View showView) {
        // Same call as showBottomView, with a bottom slide-in and visibility set when it ends.
        slideBottomOutAndShow(showView);
    }

    /**
     * 滑入显示视图，同 {@link #slideOutAndShow(View, View...)} 不隐藏其他视图
     */
    public void slideInAndShow(View showView) {
        slideOutAndShow(showView);
    }

    /**
     * 隐藏视图后显示另一个视图（底部滑出/滑入），同 {@link #slideBottomOutAndShow(View, View...)}
     */
    public void switchViews(View showView, View... hideViews) {
        // Identical to slideBottomOutAndShow with the same arguments.
        slideBottomOutAndShow(showView, hideViews);
    }

    /**
     * Shared by the two static helpers and shorter than the 300 ms used by the instance methods.
     */
    private static final long FADE_DURATION = 200L;

    /**
     * Fades the view in (made visible first) or out (made gone at the end).
     */
    public static void animateVisibility(View view, boolean show) {
        // Cancels any fade still running on this view before the new one is set up.
        view.animate().cancel();
        if (show) {
            // The fade starts from fully transparent, even if an earlier fade left the view partly
            // faded.
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            // The listener is cleared because the property animator keeps its listener across
            // runs, and a hide's end listener would otherwise set the view GONE after this
            // fade-in.
            view.animate().alpha(1f).setDuration(FADE_DURATION).setListener(null).start();
        } else {
            view.animate().alpha(0f).setDuration(FADE_DURATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Alpha is restored to 1 after hiding, so a later plain setVisibility(VISIBLE)
                    // shows the view opaque.
                    view.setVisibility(View.GONE);
                    view.setAlpha(1f);
                }
            }).start();
        }
    }

    /**
     * Moves the view's background colour from one colour to the other.
     */
    public static void animateBackground(View view, int fromColor, int toColor) {
        // ArgbEvaluator blends the two colours channel by channel, and each frame passes the
        // blended Integer to setBackgroundColor.
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        animator.setDuration(FADE_DURATION);
        animator.addUpdateListener(a -> view.setBackgroundColor((Integer) a.getAnimatedValue()));
        animator.start();
    }
}
