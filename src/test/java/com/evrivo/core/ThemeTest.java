package com.evrivo.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    @Test
    public void themeNamesComeFromTheAppResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("White", Theme.THEME_BLACK.getLocalizedName(context));
        assertEquals("White", Theme.THEME_WHITE.getLocalizedName(context));
        assertEquals("Sepia", Theme.THEME_SEPIA.getLocalizedName(context));
        assertEquals("Standard", Theme.THEME_STANDART.getLocalizedName(context));
    }
}
