/*
 * Checks the tap throttle of CustomClickListener. It reads and sets the last click time kept on
 * the JZThirdHelper singleton, so that time is shared by every listener.
 */
package com.zensatra.unitesdk.common;

import static org.junit.Assert.assertEquals;

import com.zensatra.unitesdk.core.JZThirdHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomClickListenerTest {

    /**
     * Counts which callback each tap reached; a dropped tap raises neither count.
     */
    private static class Counting extends CustomClickListener {
        int single;
        int fast;

        @Override
        protected void onSingleClick() {
            single++;
        }

        @Override
        protected void onFastClick() {
            fast++;
        }
    }

    @Test
    public void tapsWithin700msOfAnyListenerAreDropped_andWithin1sOfTheSameListenerAreFast() {
        JZThirdHelper helper = JZThirdHelper.getInstance();
        helper.setLastClickTime(0);
        Counting first = new Counting();
        Counting second = new Counting();
        // From a last click time of 0 the first tap is a single click and records itself, so a tap
        // on another listener right after it is dropped.
        first.onClick(null);
        second.onClick(null);
        assertEquals(1, first.single);
        assertEquals(0, second.single + second.fast);

        // Setting the last tap to 800 ms ago lets the next tap through. The first listener tapped
        // less than a second ago, so its tap is fast, and the second listener's tap right after is
        // dropped again.
        helper.setLastClickTime(System.currentTimeMillis() - 800);
        first.onClick(null);
        second.onClick(null);
        assertEquals(1, first.fast);
        assertEquals(0, second.single + second.fast);

        helper.setLastClickTime(System.currentTimeMillis() - 800);
        // No tap of the second listener has been let through yet, so after another 800 ms gap its
        // tap is a single click.
        second.onClick(null);
        assertEquals(1, second.single);
    }
}
