/*
 * Stateless static helpers for Android views and text. One helper inspects the installed WebView
 * provider and reports whether its major version is 73 or higher. Others read the screen size,
 * find the hosting Activity or root view, hide the keyboard and convert dp or sp to pixels. The
 * span helpers style the first occurrence of a substring in a TextView or attach an image to one
 * end of its text, and the compound-drawable helpers tint the start drawable; setViewBackground
 * keeps the view's padding.
 */
package com.jaldevan.balthazar.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.TextViewCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevan.balthazar.android.core.analytics.CrashlyticsTracker;

import timber.log.Timber;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public final class UIUtils {

    private UIUtils(){
        // static use only
    }

    /**
     * Returns true only when the provider's major version, the part of versionName before the
     * first dot, is at least 73. For example, "74.0.3729.136" gives 74 and true. Above API 27 the
     * current provider counts only if its package is com.android.chrome. On API 21 to 23 the
     * com.google.android.webview package is looked up instead. Every other API level, a missing
     * package, a null versionName or any exception returns false.
     */
    public static boolean hasDefectiveChrome(Context context) {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                android.content.pm.PackageInfo pi = WebView.getCurrentWebViewPackage();
                if (pi != null) {
                    Timber.i("Chrome version: " + pi.versionName);
                    if ("com.android.chrome".equalsIgnoreCase(pi.packageName) && pi.versionName != null) {
                        String[] nums = pi.versionName.split("\\.");
                        if (nums != null && nums.length >= 0) {
                            Integer mainVersionNumber = Integer.valueOf(nums[0]);
                            // CrashlyticsTracker logs every parsed version here, including those
                            // that then return false. A non-numeric first part makes
                            // Integer.valueOf throw, and the outer catch turns that into false.
                            CrashlyticsTracker.log("-- Possibly defective Chrome version installed on this device : " + pi.versionName);
                            return mainVersionNumber >= 73;
                        }
                    }
                }
            }
            else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP){
                PackageManager manager = context.getPackageManager();
                try {
                    // getPackageInfo throws when the package is not installed; the inner catch
                    // logs that, and control falls through to return false.
                    PackageInfo info = manager.getPackageInfo("com.google.android.webview", 0);
                    String[] nums = info.versionName.split("\\.");
                    if (nums != null && nums.length >= 0) {
                        Timber.i("Android System Webview version name: " + info.versionName);
                        CrashlyticsTracker.log("-- Possibly defective Android System version installed on this device : " + info.versionName);
                        Integer mainVersionNumber = Integer.valueOf(nums[0]);
                        return mainVersionNumber >= 73;
                    }
                } catch (Exception ee){
                    Timber.i(" Android System WebView is not found");
                }
            }

            } catch(Exception e){
                Timber.e("Could not check Chrome webview version");
            }

        return false;
    }

    public static int getScreenWidth(Context context){
        int width = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Width stays 0 when no WindowManager is returned, and getScreenHeight behaves the same
        // way for size.y.
        if (wm != null){
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        }
        return width;
    }

    public static int getScreenHeight(Context context){
        int height = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null){
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            height = size.y;
        }
        return height;
    }


    /**
     * Returns the first child of the android.R.id.content frame. If that lookup throws, for
     * example because the child is not a ViewGroup, the decor view is returned instead. If the
     * frame has no children, the result is null.
     */
    public static ViewGroup getActivityRootView(Activity activity){
        ViewGroup root;
        try {
            root = (ViewGroup) ((ViewGroup) (activity.findViewById(android.R.id.content))).getChildAt(0);
        } catch (Exception e){
            root = (ViewGroup) activity.getWindow().getDecorView();
        }
        return root;
    }

    @Nullable
    public static Activity getActivityContext(Context context){
        if (context == null){
            return null;
        } else if (context instanceof Activity){
            return (Activity)context;
        } else if (context instanceof ContextWrapper){
            return getActivityContext(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }


    public static void closeKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * A style without android:textColor yields 0, which is fully transparent. The TypedArray is
     * recycled right after the read because it comes from a shared pool.
     */
    public static int getTextColorFromStyle(Context context, int style){
        TypedArray ta = context.obtainStyledAttributes(style, new int[]{android.R.attr.textColor});
        int colorLabel = ta.getColor(0, 0);
        ta.recycle();
        return colorLabel;
    }


    public static void increaseTouchArea(final View parentView, final View view, final int byX, final int byY) {
        // Posted so that it runs after layout, when getHitRect returns the view's laid-out bounds.
        parentView.post(new Runnable() {
            @Override public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                // A 48x48 rect at (0,0) with byX 8 and byY 4 becomes left -8, right 56, top -4,
                // bottom 52.
                rect.left-=byX;
                rect.right+=byX;
                rect.top-=byY;
                rect.bottom+=byY;
                TouchDelegate touchDelegate = new TouchDelegate(rect, view);
                // The delegate goes on the view's direct parent, not necessarily parentView, and
                // replaces any delegate that parent already had.
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    public static void setCenterVerticalInRelativeLayout(View view, boolean centerVertical){
        // The view's params must be RelativeLayout.LayoutParams, or the cast throws; the rule is
        // changed on the existing params in place.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (centerVertical) {
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
        }
    }


    /**
     * Scales by densityDpi / 160. Example: with densityDpi 320, 10dp gives 20px. The float overload
     * uses the same formula.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Math.round rounds half up, so 3dp at 240 dpi gives 4.5 and then 5px.
        return Math.round(dp * ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT * dp);
    }

    public static int sp2px(Context context, float spVal)
    {
        // scaledDensity includes the user's font-size setting as well as the screen density.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer: 14sp at
        // 2.625 is 36.75, plus 0.5 gives 37.25, which becomes 37.
        return (int) (spVal * scale + 0.5f);
    }

    public static void colorTextView(TextView v, String m_Text, String strColorText, @ColorInt int color){
        // BufferType.SPANNABLE makes getText return a Spannable, so spans can be added in place
        // without setting the text again.
        v.setText(m_Text, TextView.BufferType.SPANNABLE);
        Spannable text = (Spannable)v.getText();

        // Only the first occurrence is colored. For "Total: 5 items" and "5", startPos is 7 and
        // the span covers 7 to 8. An absent substring leaves the text unstyled.
        int startPos = m_Text.indexOf(strColorText);
        if (startPos >= 0 && strColorText.length() + startPos <= m_Text.length()) {
            text.setSpan(new ForegroundColorSpan(color), startPos, strColorText.length() + startPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static void resizeTextView(TextView v, String m_Text, String strResizeText, float relativeSize){
        v.setText(m_Text, TextView.BufferType.SPANNABLE);
        Spannable text = (Spannable)v.getText();

        int startPos = m_Text.indexOf(strResizeText);
        if (startPos >= 0 && strResizeText.length() + startPos <= m_Text.length()) {
            text.setSpan(new RelativeSizeSpan(relativeSize), startPos, strResizeText.length() + startPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static void colorAndApplyFontTextView(TextView v, String m_Text, String strColorText, @ColorInt int color, String fontPath){
        // Unlike the other span helpers, this one builds the spans on a separate SpannableString
        // and sets the text once at the end.
        SpannableString builder = new SpannableString(m_Text);

        int start = m_Text.indexOf(strColorText);
        if (start >= 0 && strColorText.length() + start <= m_Text.length()) {
            builder.setSpan(new ForegroundColorSpan(color), start, strColorText.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The typeface is loaded only when strColorText is found, and both spans cover the
            // same first occurrence.
            CalligraphyTypefaceSpan span = new CalligraphyTypefaceSpan(TypefaceUtils.load(v.getContext().getAssets(), fontPath));
            builder.setSpan(span, start, strColorText.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        v.setText(builder);
    }

    public static void applyFontTextView(TextView v, String m_Text, String strFontText, String fontPath){
        v.setText(m_Text, TextView.BufferType.SPANNABLE);
        Spannable text = (Spannable)v.getText();
        // The typeface is loaded even when strFontText is not found.
        CalligraphyTypefaceSpan span = new CalligraphyTypefaceSpan(TypefaceUtils.load(v.getContext().getAssets(), fontPath));
        int start = m_Text.indexOf(strFontText);
        if (start >= 0 && strFontText.length() + start <= m_Text.length()) {
            text.setSpan(span, start, strFontText.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static Spannable wrapInCustomfont(Context context, String text, String fontPath){
        // The font covers the whole text. The result is returned rather than set on a view.
        final Typeface typeface = TypefaceUtils.load(context.getAssets(), fontPath);
        final CalligraphyTypefaceSpan span = new CalligraphyTypefaceSpan(typeface);
        final Spannable spannable = new SpannableString(text);
        spannable.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static void setLeftDrawableTextView(TextView textView, String text, @DrawableRes int drawable) {
        // The image span replaces the first of the two leading spaces (index 0 to 1), and the
        // second space keeps the image apart from the text.
        SpannableStringBuilder textspan = new SpannableStringBuilder("  " + text);
        Drawable d = ContextCompat.getDrawable(textView.getContext(), drawable);
        // The bounds start 4dp below the top, so the image is drawn 4dp shorter than its intrinsic
        // height.
        d.setBounds(0, UIUtils.dpToPx(textView.getContext(), 4), d.getIntrinsicWidth(), d.getIntrinsicHeight());
        ImageSpan image = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
        textspan.setSpan(image, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(textspan);
        // Each call adds another 4dp to the current right padding, so two calls on one view leave
        // 8dp extra.
        textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight() + UIUtils.dpToPx(textView.getContext(), 4), textView.getPaddingBottom());
    }


    public static void setRightDrawableTextView(TextView textView, String text, @DrawableRes int drawable) {
        SpannableStringBuilder textspan = new SpannableStringBuilder(text + "  ");
        Drawable d = ContextCompat.getDrawable(textView.getContext(), drawable);
        d.setBounds(0, UIUtils.dpToPx(textView.getContext(), 4), d.getIntrinsicWidth(), d.getIntrinsicHeight());
        ImageSpan image = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
        // The image replaces the last of the two trailing spaces. For "Go", the string is "Go  "
        // and the image sits at index 3.
        textspan.setSpan(image, text.length() + 1, text.length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(textspan);
        textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight() + UIUtils.dpToPx(textView.getContext(), 4), textView.getPaddingBottom());
    }


    public static void colorCompoundDrawableLeft(Context context, int styleID, TextView label, boolean mutate){
        // Index 0 is the start drawable, which is the left one in left-to-right layouts. The later
        // set call passes null for top, end and bottom, which clears any drawables there.
        Drawable[] drawables = TextViewCompat.getCompoundDrawablesRelative(label);
        Drawable drawable =  drawables[0];
        if (drawable != null) {
            // Mutating gives this drawable its own state, so the tint does not spread to other
            // users of the same resource.
            if (mutate){
                drawable.mutate();
            }
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable, getTextColorFromStyle(context, styleID));
            TextViewCompat.setCompoundDrawablesRelative(label, drawable, null, null, null);
        }
    }

    public static void colorCompoundDrawableLeftWithColor(Context context, int colorID, TextView label, boolean mutate){
        Drawable[] drawables = TextViewCompat.getCompoundDrawablesRelative(label);
        Drawable drawable =  drawables[0];
        if (drawable != null) {
            if (mutate){
                drawable.mutate();
            }
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorID));
            TextViewCompat.setCompoundDrawablesRelative(label, drawable, null, null, null);
        }
    }

    public static void colorCompoundDrawableLeftWithColorAndSize(Context context, int colorID, TextView label, boolean mutate, int drawableSize){
        Drawable[] drawables = TextViewCompat.getCompoundDrawablesRelative(label);
        Drawable drawable =  drawables[0];
        if (drawable != null) {
            if (mutate){
                drawable.mutate();
            }
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorID));
            // setCompoundDrawablesRelative uses the drawable's own bounds, so the drawableSize
            // square set here is the displayed size.
            drawable.setBounds(0, 0, drawableSize, drawableSize);
            TextViewCompat.setCompoundDrawablesRelative(label, drawable, null, null, null);
        }
    }

    public static void setViewBackground(Context context, View view, @DrawableRes int drawableRes){
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        setViewBackground(context, view, drawable);
    }

    @SuppressWarnings("deprecation")
    public static void setViewBackground(Context context, View view, Drawable drawableBackground){
            // Padding is saved and restored because setting a background can replace the view's
            // padding with the drawable's own padding, as a nine-patch does.
            int pd_left = view.getPaddingLeft();
            int pd_top = view.getPaddingTop();
            int pd_right = view.getPaddingRight();
            int pd_bottom = view.getPaddingBottom();
            // setBackground exists from API 16, and older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                view.setBackground(drawableBackground);
            else
                view.setBackgroundDrawable(drawableBackground);
            view.setPadding(pd_left, pd_top, pd_right, pd_bottom);
    }

    /**
     * A null view returns 0, which looks the same as a view at the window's left edge.
     */
    public static int getXLocationOnWindow(View view){
        if (view != null){
            int[] location = new int[2];
            view.getLocationInWindow(location);
            return location[0];
        }
        return 0;
    }

    public static String getLabelWithSmiley(Context context, @StringRes int resStringWithSmiley, @StringRes int resStringWithoutSmiley, Object... formatArgs){
        String message;
        // Below API 23 the plain resource is always used. From API 23 on, any exception from
        // getString, such as a format error, falls back to the plain resource with the same
        // arguments.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            message = context.getString(resStringWithoutSmiley, formatArgs);
        } else {
            try {
                message = context.getString(resStringWithSmiley, formatArgs);
            }
            catch(Exception e){
                message = context.getString(resStringWithoutSmiley, formatArgs);
            }
        }
        return message;
    }

    public static String getLabelWithSmiley(Context context, @StringRes int resStringWithSmiley, @StringRes int resStringWithoutSmiley){
        String message;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            message = context.getString(resStringWithoutSmiley);
        } else {
            try {
                message = context.getString(resStringWithSmiley);
            }
            catch(Exception e){
                message = context.getString(resStringWithoutSmiley);
            }
        }
        return message;
    }
}
