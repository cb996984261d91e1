/*
 * Drives the native edit box that MainActivity opens from a JSON layout. The tests check the text
 * reported to Unity, a max length in which CJK characters count as two, what enter does, and
 * closing on pause or on a touch outside. The singleton field of EditBoxSupport is static, so each
 * test clears it and launches a fresh activity through Harness. show() opens the dialog, runs the
 * main looper for 250 ms, then searches the dialog's view tree for its EditText.
 */
package com.zensatra.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.qk.game.Harness;
import com.qk.game.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditBoxSupportTest {

    private ActivityController<MainActivity> controller;
    private MainActivity game;

    @Before
    public void startGame() throws Exception {
        // The edit box keeps its first activity in a static; each test starts from a new game.
        Field singleton = EditBoxSupport.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // The field is static, so the receiver passed is null.
        singleton.set(null, null);
        controller = Harness.launch();
        game = controller.get();
    }

    private EditText show(boolean closeAfterSend, boolean ignoreOutsideTouch) {
        // The box is 300x60 at (10,100) in a 720x1280 view, starts with "hi" and allows length 5.
        // Only shouldCloseAfterSend and ignoreOutSideTouch vary between calls.
        game.ShowEditBoxDialog("{\"viewX\":0,\"viewY\":0,\"viewWidth\":720,\"viewHeight\":1280,\"screenWidth\":720,"
                + "\"screenHeight\":1280,\"x\":10,\"y\":100,\"width\":300,\"height\":60,\"title\":\"\",\"content\":\"hi\","
                + "\"inputMode\":0,\"inputFlag\":1,\"returnType\":1,\"color\":-16777216,\"maxLength\":5,"
                + "\"ignoreOutSideTouch\":" + ignoreOutsideTouch + ",\"multiline\":false,\"fontSize\":20,"
                + "\"shouldCloseAfterSend\":" + closeAfterSend + ",\"iscenter\":false}");
        // This runs main-looper tasks due within 250 ms, so whatever the dialog posts has run
        // before its views are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return findEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * This is a depth-first search that returns the first EditText found, or null if the tree has
     * none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> last(String method) {
        List<String> sent = Harness.sent(method);
        // Only the newest message is kept, so earlier reports, such as the one for the initial
        // "hi", do not affect the check.
        return sent.isEmpty() ? Collections.emptyList() : Collections.singletonList(sent.get(sent.size() - 1));
    }

    @Test
    public void editBox_reportsTextAndEnterThenCloses() {
        EditText box = show(true, false);
        assertEquals("hi", box.getText().toString());
        // A text change is reported as "<selection start>.<text>", so the expected value is built
        // from the box's own cursor.
        game.SetEditBoxString("abc");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(box.getSelectionStart() + ".abc"), last("OnEditBoxTextChange"));

        // With closeAfterSend true, enter sends the text, then an empty close message, and
        // dismisses the dialog.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(Collections.singletonList("abc"), Harness.sent("OnEditBoxResult"));
        assertEquals(Collections.singletonList(""), Harness.sent("OnEditBoxClose"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void maxLength_countsCjkAsTwo_andEnterKeepsBoxOpenWhenAsked() {
        EditText box = show(false, false);
        // With max 5, "ab中文" counts a=1, b=1, 中=2 for a total of 4, and 文 would make 6, so it is
        // cut to "ab中".
        box.setText("ab中文");
        assertEquals("ab中", box.getText().toString());
        box.setText("abcde");
        // Five single-width characters exactly reach the limit and are kept.
        assertEquals("abcde", box.getText().toString());

        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(Collections.singletonList("abcde"), Harness.sent("OnEditBoxResult"));
        // When the box stays open, it is emptied after sending and no close message is sent.
        assertEquals("", box.getText().toString());
        assertTrue(Harness.sent("OnEditBoxClose").isEmpty());
    }

    @Test
    public void pauseAndOutsideTouch_closeTheBox_unlessTouchesPassThrough_insideTouchReachesTheBox() {
        EditText box = show(true, false);
        int[] at = new int[2];
        box.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        // DOWN then MOVE at 5 px inside the box's top-left corner leaves it pressed, so touches
        // inside reach the box.
        ShadowDialog.getLatestDialog().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        ShadowDialog.getLatestDialog().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, at[0] + 5, at[1] + 5, 0));
        assertTrue(box.isPressed());
        // Pausing the activity closes the box and sends the first close message.
        controller.pause();
        assertEquals(1, Harness.sent("OnEditBoxClose").size());
        controller.resume();

        show(true, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // (5000,5000) lies far outside the 720x1280 screen, but with pass-through touches the
        // dialog stays open and sends nothing.
        dialog.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5000, 5000, 0));
        assertTrue(dialog.isShowing());
        assertEquals(1, Harness.sent("OnEditBoxClose").size());

        // Closing from code sends the second close message, and without pass-through the next
        // outside touch sends the third.
        game.CloseEditBoxDialog();
        show(true, false);
        dialog = ShadowDialog.getLatestDialog();
        dialog.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5000, 5000, 0));
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("", "", ""), Harness.sent("OnEditBoxClose"));
    }
}
