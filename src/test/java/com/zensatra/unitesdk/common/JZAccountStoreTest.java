/*
 * Exercises JZAccountStore's saved-account list on the Robolectric application. Saving sets the
 * last login code, listing orders by save time newest first, deleting removes an entry, and at
 * most 20 accounts are kept. The second test seeds 20 accounts through the private setObject so
 * their save times can be chosen, then checks which account a new save evicts.
 */
package com.zensatra.unitesdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JZAccountStoreTest {

    private final JZAccountStore store = new JZAccountStore(RuntimeEnvironment.getApplication());

    @Test
    public void savedAccounts_listNewestFirstWithTypeAndDelete() throws Exception {
        // A fresh store has an empty last login code.
        assertEquals("", store.getLastLoginCode());
        store.saveUser("a", "token-a", "id-a", "quick", "2592000");
        assertEquals("a", store.getLastLoginCode());
        // Waits for the wall-clock second to change so that b is saved with a later time than a;
        // the newest-first order depends on that.
        long second = System.currentTimeMillis() / 1000;
        while (System.currentTimeMillis() / 1000 == second) {
            Thread.sleep(20);
        }
        store.saveUser("b", "token-b", "id-b", "google", "2592000");
        assertEquals("b", store.getLastLoginCode());
        assertEquals(Arrays.asList("b", "a"), store.getAccountArray());
        assertEquals("google", store.getLoginType("b"));
        assertEquals("id-b", store.getInfoForLoginCode("b").get("user_id"));

        store.delAccount("b");
        assertEquals(Arrays.asList("a"), store.getAccountArray());
        // A deleted account has no login type: null, not an empty string.
        assertNull(store.getLoginType("b"));
    }

    @Test
    public void twentyFirstAccount_evictsTheOldest_butResavingAKnownOneDoesNot() throws Exception {
        Map<String, Map<String, String>> saved = new HashMap<>();
        for (int i = 0; i < 20; i++) {
            Map<String, String> account = new HashMap<>();
            account.put("type", "quick");
            // Since 7 and 20 share no factor, (i * 7) % 20 gives each i a different time from 1000
            // to 1019. user17 gets 1000 + 119 % 20 = 1019 and is newest, user0 gets 1000 and is
            // oldest, and user3 gets 1001.
            account.put("insert_time", String.valueOf(1000 + (i * 7) % 20));
            saved.put("user" + i, account);
        }
        // setObject is private and writes the whole map at once, so the seed goes in with the
        // chosen times.
        Method setObject = JZAccountStore.class.getDeclaredMethod("setObject", Map.class);
        setObject.setAccessible(true);
        setObject.invoke(store, saved);
        assertEquals("user17", store.getAccountArray().get(0));
        assertEquals("user0", store.getAccountArray().get(19));

        // Resaving user0 moves it to the front without growing the list, which makes user3 the
        // oldest entry.
        store.saveUser("user0", "t", "id", "quick", "2592000");
        assertEquals(20, store.getStore().size());
        assertEquals("user0", store.getAccountArray().get(0));

        // The new account would be the 21st, so the oldest, user3, is dropped and the count stays
        // 20.
        store.saveUser("newcomer", "t", "id", "google", "2592000");
        assertEquals(20, store.getStore().size());
        assertFalse(store.getStore().containsKey("user3"));
        assertTrue(store.getStore().containsKey("newcomer"));
    }
}
