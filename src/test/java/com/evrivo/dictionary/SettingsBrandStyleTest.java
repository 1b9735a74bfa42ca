package com.evrivo.dictionary;

import static org.junit.Assert.assertEquals;

import com.torvibex.dictionary.DictionaryTestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsBrandStyleTest {

    @Test
    public void theAppStartPicksTheStyleOfTheCatalogsBrandBeforeTheDictionaryReadsIt() {
        // The catalog's brand is "welbevex"; the style is made when the app starts.
        assertEquals(LogoActionBarSettings.class, AppSettings.getInstance().getClass());
        // Opening the dictionary must not replace the style chosen at start.
        DictionaryTestHelper.openTrial();
        assertEquals(LogoActionBarSettings.class, AppSettings.getInstance().getClass());
        // The first load read the brand's default sizes (nothing saved yet).
        assertEquals(AppSettings.getInstance().getPrimaryOffset(), com.evrivo.core.AppSettings.getFontSize());
        assertEquals(AppSettings.getInstance().getSecondaryOffset(), com.evrivo.core.AppSettings.getTextSize());
    }
}
