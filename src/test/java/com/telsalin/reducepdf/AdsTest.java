/*
 * Forces showAds on and checks that the listing, compress, creations and preview screens each put
 * an AdManagerAdView first in their ad_view_container. It also checks that the listing's done
 * button and the creations' back button go straight to the next screen.
 */
package com.telsalin.reducepdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.telsalin.reducepdf.pcr_activity.PCR_CompressAcitivity;
import com.telsalin.reducepdf.pcr_activity.PCR_MainActivity;
import com.telsalin.reducepdf.pcr_activity.PCR_MyCreation;
import com.telsalin.reducepdf.pcr_activity.PCR_PDFListingActivity;
import com.telsalin.reducepdf.pcr_activity.PCR_Preview;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class AdsTest extends AppTest {
    /**
     * Builds the screen through its whole lifecycle and fails unless the ad container's first
     * child is the banner view.
     */
    private static <T extends Activity> T openWithBanner(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        assertTrue(((ViewGroup) activity.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof AdManagerAdView);
        return activity;
    }

    @Test
    public void storeInstallShowsBannersAndNavigatesWithoutAnAd() throws Exception {
        // The static flag is set directly so that it holds for every screen built below, whatever
        // the installer check found.
        InstalledSourceCheck.showAds = true;
        PCR_PDFListingActivity listing = openWithBanner(PCR_PDFListingActivity.class);
        listing.findViewById(R.id.done).performClick();
        assertEquals(PCR_CompressAcitivity.class.getName(), shadowOf(listing).getNextStartedActivity().getComponent().getClassName());
        openWithBanner(PCR_CompressAcitivity.class);
        PCR_MyCreation creations = openWithBanner(PCR_MyCreation.class);
        creations.findViewById(R.id.back_button).performClick();
        assertEquals(PCR_MainActivity.class.getName(), shadowOf(creations).getNextStartedActivity().getComponent().getClassName());
        // The preview reads its file from this static path, so the path is set before that screen
        // is built.
        PCR_Preview.output = imagePdf(new File(storage, "a.pdf"), 20).getPath();
        openWithBanner(PCR_Preview.class);
    }
}
