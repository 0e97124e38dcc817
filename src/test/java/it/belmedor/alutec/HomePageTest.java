/*
 * Checks the rendered home page through SiteTestSupport: the menu, sections and footer in English,
 * some computed styles and option lists, and that every /resources/ link in each language answers
 * 200.
 */
package it.belmedor.alutec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class HomePageTest extends SiteTestSupport {

	@Test
	void homePageShowsMenuSectionsAndFooterInTheAskedLanguage() throws Exception {
		// Both home actions, default and defaultShop, must render the same English page parts.
		for (String home : new String[] { "default", "defaultShop" }) {
			HttpResponse<String> english = get(action(home + "?lang=eng"));
			assertEquals(200, english.statusCode());
			String page = english.body();
			assertTrue(page.contains("<header>") && page.contains("<footer>"));
			assertTrue(page.contains("viewProjects?id=4&amp;lang=eng\">Projects</a>"), "menu");
			for (String section : new String[] { "home-slider", "home-carousel", "home-division", "home-mission", "home-presence", "home-direct",
					"home-config", "home-cta", "home-news", "home-blog", "home-lastrea", "timeline", "htimeline", "home-form" }) {
				// Each section is matched by its exact class attribute, so an element with a
				// second class would fail.
				assertTrue(page.contains("class=\"" + section + "\""), section);
			}
			assertTrue(page.contains("Watch the video") && page.contains("Custom profiles") && page.contains("12/02/2025"), home);
			assertTrue(page.contains("Via dell'Industria 12, 20121 Milan") && page.contains("Alutec is founded in Milan.")
					&& page.contains("Precision, reliability and direct support."), home);
		}
	}

	@Test
	void homePartsComputeTheirStylesAndLabels() throws Exception {
		String page = get(action("default?lang=eng")).body();
		assertTrue(page.contains("style=\"background:url(/resources/img/photo-6.png)no-repeat center;background-size:cover;\""), "HomeCta");
		assertTrue(page.contains("background-size:cover;height:275px"), "HomeNews");
		assertTrue(page.contains("<option value=\"IT\">") && page.contains("<option value=\"MI\">Milano</option>"), "HomeForm lists");
	}

	@Test
	void everyFileThePageLinksIsServed() throws Exception {
		for (String lang : new String[] { "ita", "eng", "deu" }) {
			// Collects every src or href under /resources/ and fetches it; the resource server
			// answers 404 for an extension outside its known types, so such a link fails here.
			Matcher link = Pattern.compile("(?:src|href)=\"(/resources/[^\"]+)\"").matcher(get(action("default?lang=" + lang)).body());
			while (link.find()) assertEquals(200, get(link.group(1)).statusCode(), link.group(1));
		}
	}
}
