/*
 * Checks the main screen's start: on setup it requests read and write access to external storage,
 * and each of its three buttons starts its own screen.
 */
package com.telsalin.reducepdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.telsalin.reducepdf.pcr_activity.PCR_MainActivity;
import com.telsalin.reducepdf.pcr_activity.PCR_MyCreation;
import com.telsalin.reducepdf.pcr_activity.PCR_PDFListingActivity;
import com.telsalin.reducepdf.pcr_activity.PCR_PrivacyPolicy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class StartTest extends AppTest {
    @Test
    public void mainScreenAsksForStorageAndStartsEachScreen() {
        PCR_MainActivity main = Robolectric.buildActivity(PCR_MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        // The request must name exactly these two permissions, in this order.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadow.getLastRequestedPermission().requestedPermissions);

        // Each getNextStartedActivity call takes the next started intent off the queue, so the
        // checks must follow the clicks in the same order.
        main.findViewById(R.id.compress_pdf).performClick();
        assertEquals(PCR_PDFListingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.my_creation).performClick();
        assertEquals(PCR_MyCreation.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.privacy_policy).performClick();
        assertEquals(PCR_PrivacyPolicy.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
