/*
 * Robolectric tests of the UIUtils helpers. Each test gets a fresh activity whose content view is
 * an empty FrameLayout, adds views to it as needed, calls one group of helpers and checks the
 * result. The checks look at spans, layout params, padding, tints, touch delegates or the log. The
 * spans and assertRange helpers read span arrays and span ranges from a TextView's text, which
 * must be Spanned. Where positions matter, the main looper is idled first so that a layout pass
 * has run.
 */
package com.jaldevan.balthazar.android.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevan.balthazar.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;

@RunWith(RobolectricTestRunner.class)
public class UIUtilsTest {

    /**
     * Asset path of the font handed to the font helpers, whose results are checked as
     * CalligraphyTypefaceSpan spans.
     */
    private static final String FONT = "fonts/DejaVuSans.ttf";

    private Activity activity;
    private FrameLayout content;

    @Before
    public void setUp() {
        // setup() takes the activity through resume; setting the content afterwards makes it the
        // root that getActivityRootView must return.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = new FrameLayout(activity);
        activity.setContentView(content);
    }

    /**
     * Sets the WebView provider package that Robolectric reports, then asks UIUtils whether that
     * provider counts as defective.
     */
    private static boolean hasDefectiveChrome(String packageName, String versionName) {
        PackageInfo provider = new PackageInfo();
        provider.packageName = packageName;
        provider.versionName = versionName;
        ShadowWebView.setCurrentWebViewPackage(provider);
        return UIUtils.hasDefectiveChrome(RuntimeEnvironment.getApplication());
    }

    @Test
    public void chrome73IsDefectiveAndLeavesABreadcrumb() {
        assertTrue(hasDefectiveChrome("com.android.chrome", "73.0.3683.90"));
        // The test reads the breadcrumb as the first log line under the tag Crashlytics, which is
        // the tag Crashlytics.log writes with.
        assertEquals("-- Possibly defective Chrome version installed on this device : 73.0.3683.90",
                ShadowLog.getLogsForTag("Crashlytics").get(0).msg);
    }

    @Test
    public void olderChromeOtherProvidersAndOddVersionsAreNotDefective() {
        // Version 72 is below the defective version and another provider package does not count. A
        // version that does not start with a number gives false rather than an exception.
        assertFalse(hasDefectiveChrome("com.android.chrome", "72.0.3626.121"));
        assertFalse(hasDefectiveChrome("com.google.android.webview", "90.0.4430.91"));
        assertFalse(hasDefectiveChrome("com.android.chrome", "beta.1"));
    }

    @Test
    public void sizesFollowTheDisplay() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels, UIUtils.getScreenWidth(activity));
        assertEquals(metrics.heightPixels, UIUtils.getScreenHeight(activity));

        // A density of 320 dpi is a factor of 2 over the 160 baseline, so 10 dp gives 20 px and
        // 2.5 dp gives 5 px. For sp, 15 × 1.5 = 22.5, and the expected 23 shows the half is
        // rounded up, not truncated.
        metrics.densityDpi = 320;
        metrics.scaledDensity = 1.5f;
        assertEquals(20, UIUtils.dpToPx(activity, 10));
        assertEquals(5, UIUtils.dpToPx(activity, 2.5f));
        assertEquals(23, UIUtils.sp2px(activity, 15f));
    }

    @Test
    public void xLocationOnWindow() {
        View view = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(48, 48);
        params.leftMargin = 30;
        content.addView(view, params);
        // Runs the queued layout pass so the view has a position in the window.
        shadowOf(Looper.getMainLooper()).idle();

        int[] contentLocation = new int[2];
        content.getLocationInWindow(contentLocation);
        // The view's x is the content's own x in the window plus the 30 px left margin; a null
        // view gives 0.
        assertEquals(contentLocation[0] + 30, UIUtils.getXLocationOnWindow(view));
        assertEquals(0, UIUtils.getXLocationOnWindow(null));
    }

    @Test
    public void findsTheRootViewAndTheActivityBehindAContext() {
        assertSame(content, UIUtils.getActivityRootView(activity));
        // Walks through two ContextWrapper layers to reach the activity, while an application
        // context leads to no activity and so to null.
        assertSame(activity, UIUtils.getActivityContext(new ContextWrapper(new ContextWrapper(activity))));
        assertNull(UIUtils.getActivityContext(activity.getApplicationContext()));
    }

    @Test
    public void closesTheKeyboard() {
        EditText field = new EditText(activity);
        content.addView(field);
        InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
        // Marks the shadow's soft input as shown, so that closing it can be observed.
        imm.showSoftInput(field, 0);

        UIUtils.closeKeyboard(field);

        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void colorsAndResizesTheFirstMatch() {
        TextView label = new TextView(activity);
        // Only the first "red" in "red, red" is coloured, over [0, 3); the second stays plain.
        UIUtils.colorTextView(label, "red, red", "red", Color.RED);
        ForegroundColorSpan[] colors = spans(label.getText(), ForegroundColorSpan.class);
        assertEquals(1, colors.length);
        assertEquals(Color.RED, colors[0].getForegroundColor());
        assertRange(label.getText(), colors[0], 0, 3);

        // The same first-match rule holds for size: one RelativeSizeSpan with a factor of 2 over
        // [0, 3).
        UIUtils.resizeTextView(label, "big, big", "big", 2f);
        RelativeSizeSpan[] sizes = spans(label.getText(), RelativeSizeSpan.class);
        assertEquals(1, sizes.length);
        assertEquals(2f, sizes[0].getSizeChange(), 0f);
        assertRange(label.getText(), sizes[0], 0, 3);
    }

    @Test
    public void absentTextIsSetWithoutColour() {
        TextView label = new TextView(activity);
        // When the target text is absent, the full text is still set, with no colour span.
        UIUtils.colorTextView(label, "plain text", "red", Color.RED);
        assertEquals("plain text", label.getText().toString());
        assertEquals(0, spans(label.getText(), ForegroundColorSpan.class).length);
    }

    @Test
    public void appliesTheAssetFont() {
        Spanned wrapped = UIUtils.wrapInCustomfont(activity, "Hello", FONT);
        // Without a target, the whole text, [0, 5), gets the font.
        assertRange(wrapped, spans(wrapped, CalligraphyTypefaceSpan.class)[0], 0, 5);

        TextView label = new TextView(activity);
        UIUtils.applyFontTextView(label, "Hello world", "world", FONT);
        // "world" starts at index 6 of "Hello world", so the span covers [6, 11).
        assertRange(label.getText(), spans(label.getText(), CalligraphyTypefaceSpan.class)[0], 6, 11);

        UIUtils.colorAndApplyFontTextView(label, "Hello world", "world", Color.BLUE, FONT);
        // The font and the colour both land on the same match.
        assertRange(label.getText(), spans(label.getText(), CalligraphyTypefaceSpan.class)[0], 6, 11);
        assertRange(label.getText(), spans(label.getText(), ForegroundColorSpan.class)[0], 6, 11);
    }

    @Test
    public void drawsTheImageBeforeOrAfterTheText() {
        TextView label = new TextView(activity);
        UIUtils.setLeftDrawableTextView(label, "abc", R.drawable.ic_close_white_24dp);
        // Left drawable: two spaces are put before the text, and the image span covers the first
        // of them, [0, 1).
        assertEquals("  abc", label.getText().toString());
        assertRange(label.getText(), spans(label.getText(), ImageSpan.class)[0], 0, 1);

        UIUtils.setRightDrawableTextView(label, "abc", R.drawable.ic_close_white_24dp);
        // Right drawable: two spaces are appended to "abc" and the image span covers the last, [4,
        // 5). The right padding becomes twice 4 dp.
        assertEquals("abc  ", label.getText().toString());
        assertRange(label.getText(), spans(label.getText(), ImageSpan.class)[0], 4, 5);
        assertEquals(2 * UIUtils.dpToPx(activity, 4), label.getPaddingRight());
    }

    @Test
    public void tintsOnlyTheStartDrawable() {
        TextView label = new TextView(activity);
        TintRecordingDrawable start = new TintRecordingDrawable();
        // The relative order is start, top, end, bottom; the start drawable records tints, while
        // the top and bottom ones are plain.
        label.setCompoundDrawablesRelative(start, new ColorDrawable(), null, new ColorDrawable());

        int style = android.support.v7.appcompat.R.style.TextAppearance_AppCompat_Large_Inverse;
        // The large inverse text appearance resolves to white text.
        assertEquals(Color.WHITE, UIUtils.getTextColorFromStyle(activity, style));
        UIUtils.colorCompoundDrawableLeft(activity, style, label, true);
        assertEquals(Color.WHITE, start.tint.getDefaultColor());
        // After the call only the start drawable remains, and top and bottom are cleared.
        assertArrayEquals(new Object[]{start, null, null, null}, label.getCompoundDrawablesRelative());

        UIUtils.colorCompoundDrawableLeftWithColor(activity, R.color.colorPrimary, label, false);
        // The colour resource is resolved through the context before it becomes the tint.
        assertEquals(activity.getColor(R.color.colorPrimary), start.tint.getDefaultColor());

        UIUtils.colorCompoundDrawableLeftWithColorAndSize(activity, android.R.color.black, label, false, 40);
        assertEquals(Color.BLACK, start.tint.getDefaultColor());
        // The size variant also sets the drawable's bounds to a square of the given size, here 40
        // by 40.
        assertEquals(new Rect(0, 0, 40, 40), start.getBounds());
    }

    /** Keeps the last tint that it was given. */
    private static class TintRecordingDrawable extends ColorDrawable {
        ColorStateList tint;

        @Override
        public void setTintList(ColorStateList tint) {
            // The tint is recorded before it is passed on, so the drawable still tints as usual.
            this.tint = tint;
            super.setTintList(tint);
        }
    }

    @Test
    public void widensTheTouchAreaAroundTheView() {
        View view = new View(activity);
        content.addView(view, new FrameLayout.LayoutParams(48, 48));
        // Lays out the 48×48 view at the content's top-left corner before its bounds are read.
        shadowOf(Looper.getMainLooper()).idle();

        UIUtils.increaseTouchArea(content, view, 8, 4);
        // Idles again before reading the delegate, so the check holds whether the helper sets it
        // at once or through the looper.
        shadowOf(Looper.getMainLooper()).idle();

        Rect area = content.getTouchDelegate().getTouchDelegateInfo().getRegionAt(0).getBounds();
        // The view's bounds (0, 0, 48, 48) grow by 8 on the left and right and by 4 on the top and
        // bottom, which gives (-8, -4, 56, 52).
        assertEquals(new Rect(-8, -4, 56, 52), area);
    }

    @Test
    public void centersVerticallyInARelativeLayout() {
        View view = new View(activity);
        // Adding the view to a RelativeLayout gives it RelativeLayout.LayoutParams, which the
        // casts below need.
        new RelativeLayout(activity).addView(view, new RelativeLayout.LayoutParams(10, 10));

        UIUtils.setCenterVerticalInRelativeLayout(view, true);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRule(RelativeLayout.CENTER_VERTICAL));
        UIUtils.setCenterVerticalInRelativeLayout(view, false);
        // Passing false removes the rule, which then reads back as 0.
        assertEquals(0, ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRule(RelativeLayout.CENTER_VERTICAL));
    }

    @Test
    public void newBackgroundKeepsThePadding() {
        View view = new View(activity);
        // Setting a background that has its own padding of 20 would normally replace a view's
        // padding; the helper must keep 1, 2, 3, 4.
        view.setPadding(1, 2, 3, 4);
        ShapeDrawable padded = new ShapeDrawable();
        padded.setPadding(20, 20, 20, 20);

        UIUtils.setViewBackground(activity, view, padded);
        assertSame(padded, view.getBackground());
        assertArrayEquals(new int[]{1, 2, 3, 4}, new int[]{view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()});

        UIUtils.setViewBackground(activity, view, R.drawable.ic_close_white_24dp);
        // The resource-id overload loads the drawable, here a bitmap.
        assertTrue(view.getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void labelWithSmileyFromSdk23() {
        // With a nonzero first id, the test expects that string's text, with or without a format
        // argument.
        assertEquals("Balthazar", UIUtils.getLabelWithSmiley(activity, R.string.app_name, android.R.string.ok));
        assertEquals("Balthazar", UIUtils.getLabelWithSmiley(activity, R.string.app_name, android.R.string.ok, "arg"));
    }

    @Test
    public void labelWithoutSmileyWhenTheSmileyCannotBeHad() {
        String plain = activity.getString(android.R.string.ok);
        // With 0 as the first id, the test expects the plain second string, with or without
        // arguments.
        assertEquals(plain, UIUtils.getLabelWithSmiley(activity, 0, android.R.string.ok));
        assertEquals(plain, UIUtils.getLabelWithSmiley(activity, 0, android.R.string.ok, "arg"));
    }

    private static <T> T[] spans(CharSequence text, Class<T> type) {
        // The cast fails if the text is not Spanned.
        Spanned spanned = (Spanned) text;
        return spanned.getSpans(0, spanned.length(), type);
    }

    private static void assertRange(CharSequence text, Object span, int start, int end) {
        Spanned spanned = (Spanned) text;
        assertEquals(start, spanned.getSpanStart(span));
        assertEquals(end, spanned.getSpanEnd(span));
    }
}
