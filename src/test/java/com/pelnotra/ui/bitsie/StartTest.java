package com.pelnotra.ui.bitsie;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void policyScreenOpens() {
        PolicyAgreementActivity activity = Robolectric.buildActivity(PolicyAgreementActivity.class).setup().get();
        assertFalse(activity.isFinishing());
    }
}
