/*
 * Shows a progress overlay above an activity's content through static calls, each of which needs
 * an Activity passed as the Context. hud() finds the overlay by its tag inside
 * android.R.id.content, or builds one and adds it there. Hud.show sets the content and mask and
 * plays the enter animation, and hide plays the exit animation before setting the view to GONE.
 * Only dismiss hops to the UI thread, so the other calls must already run on it.
 */
package com.melmezo.android.ui.views.SVProgress;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melmezo.android.R;

/**
 * Progress HUD over an activity's content: a spinner, a progress bar or a status icon with a
 * line of text. Each activity has one HUD view, added on first use and hidden when dismissed.
 * Info and success messages go away by themselves.
 */
public class SVProgressHUD {
    /**
     * None lets touches pass through, Clear blocks them with a transparent overlay, and Black
     * blocks them and dims the screen.
     */
    public enum SVProgressHUDMaskType {
        None, Clear, Black
    }

    private static final String TAG = "SVProgressHUD";
    /**
     * Delay in milliseconds before info and success messages hide themselves.
     */
    private static final long AUTO_DISMISS = 1500;

    public static void showWithStatus(Context context, String status) {
        hud(context).show(status, Hud.SPINNER, SVProgressHUDMaskType.Clear);
    }

    public static void showWithProgress(Context context, String status, SVProgressHUDMaskType maskType) {
        hud(context).show(status, Hud.PROGRESS, maskType);
    }

    public static void showInfoWithStatus(Context context, String status, SVProgressHUDMaskType maskType) {
        hud(context).show(status, Hud.INFO, maskType);
    }

    public static void showSuccessWithStatus(Context context, String status) {
        hud(context).show(status, Hud.SUCCESS, SVProgressHUDMaskType.None);
    }

    /**
     * Looks the overlay up without creating it, so an activity that has never shown one reports
     * false.
     */
    public static boolean isShowing(Context context) {
        Hud hud = find((Activity) context);
        return hud != null && hud.showing;
    }

    /**
     * Posting to the UI thread means dismiss can be called from a background thread.
     */
    public static void dismiss(Context context) {
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Hud hud = find(activity);
                if (hud != null) {
                    hud.hide();
                }
            }
        });
    }

    public static void setText(Context context, String status) {
        // Creates the overlay if it is missing, but leaves it GONE until a show call.
        hud(context).text.setText(status);
    }

    public static ProgressBar getProgressBar(Context context) {
        // Callers set the progress themselves, on a scale of 0 to 100.
        return hud(context).progressBar;
    }

    private static ViewGroup content(Activity activity) {
        return (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    private static Hud find(Activity activity) {
        // The tag is unique in practice because only hud() adds views with it.
        return (Hud) content(activity).findViewWithTag(TAG);
    }

    private static Hud hud(Context context) {
        Activity activity = (Activity) context;
        Hud hud = find(activity);
        if (hud == null) {
            hud = new Hud(activity);
            // MATCH_PARENT makes the overlay cover the whole content area, so a clickable mask
            // catches every touch.
            content(activity).addView(hud, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return hud;
    }

    private static class Hud extends FrameLayout {
        /**
         * The order matters: INFO and anything above it gets the icon and hides itself after the
         * delay.
         */
        static final int SPINNER = 0;
        static final int PROGRESS = 1;
        static final int INFO = 2;
        static final int SUCCESS = 3;

        final LinearLayout box;
        final ProgressBar spinner;
        final ProgressBar progressBar;
        final TextView icon;
        final TextView text;
        /**
         * True from the first show until hide starts, so it is already false while the exit
         * animation is still visible.
         */
        boolean showing;
        /**
         * Runs once the exit animation has had its full duration, and only then takes the view out
         * of the layout.
         */
        private final Runnable mGone = new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        };
        private final Runnable mHide = new Runnable() {
            @Override
            public void run() {
                hide();
            }
        };

        Hud(Context context) {
            super(context);
            // The tag is how find locates this view; it starts GONE until the first show.
            setTag(TAG);
            setVisibility(GONE);
            // Density is rounded to whole pixels: 2.75 gives 3, so the minimum box width is 300
            // px.
            int dp = Math.round(getResources().getDisplayMetrics().density);
            box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            box.setMinimumWidth(100 * dp);
            box.setPadding(16 * dp, 16 * dp, 16 * dp, 16 * dp);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(ContextCompat.getColor(context, R.color.roundColor_svprogresshuddefault));
            bg.setCornerRadius(8 * dp);
            box.setBackground(bg);
            spinner = new ProgressBar(context);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
            icon = new TextView(context);
            icon.setTextColor(Color.WHITE);
            icon.setTextSize(32);
            icon.setGravity(Gravity.CENTER);
            text = new TextView(context);
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, 8 * dp, 0, 0);
            box.addView(spinner);
            box.addView(progressBar, new LinearLayout.LayoutParams(80 * dp, ViewGroup.LayoutParams.WRAP_CONTENT));
            box.addView(icon);
            box.addView(text);
            addView(box, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
        }

        void show(String status, int kind, SVProgressHUDMaskType maskType) {
            // Clearing pending runnables stops an earlier auto-hide or exit from closing this new
            // message, for example a spinner shown within 1.5 s of an info message.
            removeCallbacks(mGone);
            removeCallbacks(mHide);
            spinner.setVisibility(kind == SPINNER ? VISIBLE : GONE);
            progressBar.setVisibility(kind == PROGRESS ? VISIBLE : GONE);
            icon.setVisibility(kind >= INFO ? VISIBLE : GONE);
            icon.setText(kind == SUCCESS ? "\u2713" : "!");
            text.setText(status);
            // A clickable overlay consumes touches, which is how the Clear and Black masks block
            // the screen below.
            setClickable(maskType != SVProgressHUDMaskType.None);
            // 0x66 is an alpha of 102 out of 255, about 40% black.
            setBackgroundColor(maskType == SVProgressHUDMaskType.Black ? 0x66000000 : Color.TRANSPARENT);
            // Keeps the overlay above any views added to the content frame after it.
            bringToFront();
            setVisibility(VISIBLE);
            // The enter animation plays only on the first show; showing again while visible only
            // swaps the content.
            if (!showing) {
                showing = true;
                box.startAnimation(AnimationUtils.loadAnimation(getContext(),
                        SVProgressHUDAnimateUtil.getAnimationResource(Gravity.CENTER, true)));
            }
            // INFO and SUCCESS close themselves after AUTO_DISMISS milliseconds.
            if (kind >= INFO) {
                postDelayed(mHide, AUTO_DISMISS);
            }
        }

        void hide() {
            // Calling hide again while hidden or leaving does nothing, so dismiss and the
            // auto-hide can both fire safely.
            if (!showing) {
                return;
            }
            showing = false;
            removeCallbacks(mHide);
            setClickable(false);
            setBackgroundColor(Color.TRANSPARENT);
            Animation out = AnimationUtils.loadAnimation(getContext(),
                    SVProgressHUDAnimateUtil.getAnimationResource(Gravity.CENTER, false));
            box.startAnimation(out);
            // GONE is delayed for the length of the exit animation, so the box can finish
            // animating out first.
            postDelayed(mGone, out.getDuration());
        }
    }
}
