/*
 * Checks NotifySetManager against the same "notifyList" preferences that AppActivity uses. An id
 * added twice is kept once. removeNotify returns false for an id that is not stored and true when
 * it removes one. clear leaves an empty set rather than null.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotifySetManagerTest {

    @Test
    public void storesEachIdOnceAndRemovesOnlyStoredIds() {
        NotifySetManager manager = new NotifySetManager(RuntimeEnvironment.getApplication()
                .getSharedPreferences("notifyList", Context.MODE_PRIVATE));
        manager.addNotify("1");
        manager.addNotify("1");
        manager.addNotify("2");
        assertEquals(Set.of("1", "2"), manager.getSet());

        assertFalse(manager.removeNotify("3"));
        assertTrue(manager.removeNotify("1"));
        assertEquals(Set.of("2"), manager.getSet());

        manager.clear();
        assertTrue(manager.getSet().isEmpty());
    }
}
