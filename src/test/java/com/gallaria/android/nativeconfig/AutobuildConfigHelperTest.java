/*
 * Checks that AutobuildConfigHelper, once given the launched activity, finds the value stored
 * under "autobuild" and "nativelog", and returns null for a key it doesn't have.
 */
package com.gallaria.android.nativeconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gallaria.AppTestBase;

import org.junit.Test;

public class AutobuildConfigHelperTest extends AppTestBase {
    @Test
    public void initThenGetStringReadsGroupDashKey() {
        AutobuildConfigHelper.Init(launch());
        assertEquals("true", AutobuildConfigHelper.GetString("autobuild", "nativelog"));
        assertNull(AutobuildConfigHelper.GetString("autobuild", "missing"));
    }
}
