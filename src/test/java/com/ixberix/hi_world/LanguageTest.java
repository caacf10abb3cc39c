/*
 * Drives the launch into the language list, picks the second row and checks that the following
 * country list shows its title in the chosen language rather than the device's Korean.
 */
package com.ixberix.hi_world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;
import android.widget.ListView;

import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The language list: the language chosen there is the one the next screen speaks. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

	@Rule
	public final AppHarness harness = new AppHarness();

	/** The app's string as a phone set to this language reads it. */
	private String inLanguage(String language, int id) {
		// Copies the app's configuration so that setting the locale leaves the configuration the
		// app itself uses unchanged.
		Configuration conf = new Configuration(harness.app.getResources().getConfiguration());
		conf.setLocale(new Locale(language));
		return harness.app.createConfigurationContext(conf).getString(id);
	}

	@Test
	public void choosingEnglishShowsTheNextScreenInEnglish() {
		harness.grantPermissions().launch();
		Activity lang = harness.nextScreen();
		// The device starts out Korean, so an English title on the next screen can only come from
		// the choice made here.
		assertEquals("ko", Locale.getDefault().getLanguage());
		ListView langs = (ListView) lang.findViewById(R.id.listLang);
		assertEquals(lang.getString(R.string.lang_1), ((SessionInfo) langs.getItemAtPosition(1)).getName());
		// Selecting row 1 and then pressing loChoose is what moves on to the country list.
		langs.performItemClick(langs.getAdapter().getView(1, null, langs), 1, 1);
		lang.findViewById(R.id.loChoose).performClick();

		Activity nations = harness.nextScreen();
		assertTrue(nations instanceof NationListActivity);
		List<String> texts = AppHarness.visibleTexts(nations.getWindow().getDecorView());
		assertTrue(texts.contains(inLanguage("en", R.string.lblTitleNationList)));
		assertFalse(texts.contains(inLanguage("ko", R.string.lblTitleNationList)));
	}
}
