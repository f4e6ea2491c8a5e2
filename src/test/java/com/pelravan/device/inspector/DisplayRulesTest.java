/*
 * Checks small display rules: how AspectRatio reduces and compares sizes, how the system tab
 * labels the VM version, and how DpConverter turns pixels into dp.
 */
package com.pelravan.device.inspector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.AspectRatio;
import app.util.DpConverter;

@RunWith(RobolectricTestRunner.class)
public class DisplayRulesTest {

    @Test
    public void aspectRatioReducesPutsTheLongerSideFirstAndHandlesZeroSides() {
        // 1920 and 1080 both divide by 120, giving 16 and 9; the longer side comes first in either
        // order, and describe adds the quotient to two places, 1.78.
        assertEquals("16:9, 1.78", new AspectRatio(1920, 1080).describe());
        assertEquals("16:9, 1.78", new AspectRatio(1080, 1920).describe());
        assertEquals("4:3", new AspectRatio(4000, 3000).toString());
        assertEquals("0:0, Infinity", new AspectRatio(0, 0).describe());
        // 0 and 5 reduce to 1:0 with the longer side first, and a zero second side gives Infinity.
        assertEquals("1:0, Infinity", new AspectRatio(0, 5).describe());
    }

    @Test
    public void aspectRatiosAreEqualWhenTheirReducedSidesAre() {
        assertEquals(new AspectRatio(16, 9), new AspectRatio(1920, 1080));
        assertEquals(new AspectRatio(16, 9).hashCode(), new AspectRatio(1080, 1920).hashCode());
        assertNotEquals(new AspectRatio(4, 3), new AspectRatio(16, 9));
        // A String with the same text is not equal.
        assertNotEquals(new AspectRatio(16, 9), "16:9");
    }

    @Test
    public void vmLabelIsDalvikForVersionOneAndArtOtherwise() throws ReflectiveOperationException {
        String vmVersion = System.getProperty("java.vm.version");
        try {
            System.setProperty("java.vm.version", "1.6.0");
            // The VM label is cached in a static field, so it is cleared before each reading and
            // again in finally, after the property is restored.
            InspectorHost.clearStatic(DisplayInfoFragment.class, "cachedJvmVersion");
            assertEquals("Dalvik 1.6.0", new DisplayInfoFragment().getVmVersion());
            System.setProperty("java.vm.version", "2.1.0");
            InspectorHost.clearStatic(DisplayInfoFragment.class, "cachedJvmVersion");
            assertEquals("ART 2.1.0", new DisplayInfoFragment().getVmVersion());
        } finally {
            System.setProperty("java.vm.version", vmVersion);
            InspectorHost.clearStatic(DisplayInfoFragment.class, "cachedJvmVersion");
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dpConversionTruncatesTowardZero() {
        // At xhdpi the density is 2, so 3 px is 1.5 dp, which truncates to 1.0.
        assertEquals(1.0f, DpConverter.INSTANCE.pxToDp(3), 0f);
    }
}
