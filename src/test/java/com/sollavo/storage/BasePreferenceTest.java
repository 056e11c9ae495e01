/*
 * Checks that values written through one BasePreference are read back through a second instance on
 * the same context, for a boolean, an int and a string.
 */
package com.sollavo.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BasePreferenceTest {

    @Test
    public void keepsValuesAcrossInstances() {
        Context context = RuntimeEnvironment.getApplication();
        BasePreference preference = new BasePreference(context);
        preference.putBoolean("b", true);
        preference.putInt("i", 7);
        preference.putString("s", "v");
        // Reading through a fresh instance shows the values are not held only in the first object.
        BasePreference other = new BasePreference(context);
        assertTrue(other.getBoolean("b"));
        assertEquals(7, other.getInt("i"));
        assertEquals("v", other.getString("s"));
    }
}
