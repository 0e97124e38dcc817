/*
 * Fetches the public catalogue, project, blog and RFID pages by action name, id and lang, and
 * checks that fixed markup fragments are present or absent. The expected texts and ids depend on
 * the seeded site content. Links in the returned HTML have "&" escaped as "&amp;", which is why
 * the expected fragments spell it that way.
 */
package it.belmedor.alutec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class CataloguePagesTest extends SiteTestSupport {

	/**
	 * Fails with the action in the message unless the page answers 200.
	 */
	private static String page(String action) throws Exception {
		HttpResponse<String> response = get(action(action));
		assertEquals(200, response.statusCode(), action);
		return response.body();
	}

	/**
	 * Each missing text fails with that text as its message.
	 */
	private static void assertHas(String page, String... texts) {
		for (String text : texts) assertTrue(page.contains(text), text);
	}

	@Test
	void cataloguePagesShowSectionsProductsAndCategories() throws Exception {
		assertHas(page("viewSection?id=3&lang=eng"), "<h1>Products</h1>", "viewProducts?id=60&amp;lang=eng\">Aluminium profiles</a>",
				"viewProducts?id=80&amp;lang=eng\">Conveyor belts</a>");
		assertHas(page("viewSection?id=120&lang=eng"), "<h3>Alutec quality</h3>", "<h3>Alutec range</h3>", "/resources/img/photo-6.png");
		String belts = page("viewProducts?id=80&lang=eng");
		assertHas(belts, "Flat belt 200", "Modular belt 300", "viewProduct?id=87&amp;lang=eng\"><img src=\"/resources/img/photo-1.png\" alt=\"Structural profile 40x40\"><h3>40x40 profile for belt frames</h3>",
				"Aluminium profile 40x40 with 8 mm slot");
		String product = page("viewProduct?id=62&lang=eng");
		// Besides the product data, the page embeds a contact form with recaptcha, a preset
		// subject, email, privacy consent and a country list.
		assertHas(product, "<h1>Structural profile 40x40</h1>", "<td>AL-4040</td><td>Alutec</td><td>45.00</td>", "Angle bracket 40</a>", "Heavy profile 45x90</a>",
				"Profile 40x40 data sheet", "action=\"/Apps/WebObjects/Alutec.woa/wa/contact\"", "name=\"g-recaptcha-response\"",
				"name=\"object\" value=\"About the 40x40 profile\"", "name=\"email\"", "name=\"privacy\"", "<option value=\"IT\">");
		assertHas(page("viewCategory?id=90&lang=eng"), "<h1>Industry</h1>", "Lines and equipment", "Industry – picture 2", "Assembly line</a>", "Test benches</a>");
	}

	@Test
	void projectPagesShowProjectsArticlesAndCategories() throws Exception {
		assertHas(page("viewProjects?id=4&lang=eng"), "<h1>Projects</h1>", "viewProject?id=92&amp;lang=eng\">Assembly line</a>", "Test benches</a>",
				"viewCategory?id=90&amp;lang=eng\">Industry</a>", "viewCategory?id=91&amp;lang=eng\">Automotive</a>", "viewArticle?id=99&amp;lang=eng\">Testing accessories</a>");
		assertHas(page("viewProject?id=92&lang=ita"), "<h1>Linea di assemblaggio</h1>", "Linea di assemblaggio – immagine 2", "Progetto della linea</a>",
				"Installazione e collaudo</a>", "viewCategory?id=91&amp;lang=ita\">Automotive</a>");
	}

	@Test
	void blogPagesShowCategoriesArticlesDatesAndArticleCategories() throws Exception {
		String list = page("viewBlogList?id=5&lang=eng");
		assertHas(list, "Fairs and events</a>", "Company news</a>", "<time>10/04/2025</time>", "Open day at the plant</a>", "<time>02/12/2024</time>",
				"height:275px");
		// Draft articles are left out of the blog list.
		assertFalse(list.contains("Draft: new price lists"), "drafts stay out");
		assertHas(page("viewBlogArticleList?id=110&lang=eng"), "<time>15/10/2024</time>", "Modular belts at Hannover Messe</a>", "Automotive</a>");
		assertHas(page("viewBlogArticle?id=111&lang=eng"), "<time>10/04/2025</time><h1>Modular belts at Hannover Messe</h1>", "hall 17",
				"viewCategory?id=90&amp;lang=eng\">Industry</a>", "viewBlogArticleList?id=110&amp;lang=eng");
		// lang=ita gives the Italian texts and the dates in the same day/month/year format.
		assertHas(page("viewArticle?id=93&lang=ita"), "<time>14/05/2024</time><h1>Progetto della linea</h1>", "Industria</a>");
	}

	@Test
	void rfidPagesShowTheirImagesAndSubpages() throws Exception {
		assertHas(page("viewRFID?id=8&lang=eng"), "Tracking with RFID tags", "alt=\"RFID – picture 2\"", "viewRFIDLanguage?id=142&amp;lang=eng\">RFID tags</a>",
				"RFID readers</a>");
		assertHas(page("viewRFIDLanguage?id=142&lang=ita"), "<h1>Tag RFID</h1>", "alt=\"Tag RFID – immagine 2\"", "viewRFID?id=8&amp;lang=ita\">RFID</a>");
	}

	@Test
	void menusMarkTheActiveContainerSelectedAndItsAncestorsInPath() throws Exception {
		String page = page("viewProducts?id=61&lang=eng");
		// The "\">" right after the URL means no class attribute at all. Container 61 is selected,
		// its ancestor 60 is in the path, and 69 and 80 carry neither.
		assertHas(page, "viewProducts?id=60&amp;lang=eng\" class=\"in-path\">", "viewProducts?id=61&amp;lang=eng\" class=\"selected\">",
				"viewProducts?id=69&amp;lang=eng\">", "viewProducts?id=80&amp;lang=eng\">");
		assertHas(page("viewProject?id=97&lang=eng"), "viewProject?id=97&amp;lang=eng\" class=\"selected\">", "viewProject?id=92&amp;lang=eng\">");
		assertHas(page("viewCategory?id=91&lang=eng"), "viewCategory?id=91&amp;lang=eng\" class=\"selected\">", "viewCategory?id=90&amp;lang=eng\">");
	}

	@Test
	void viewProductsCountsTheProductChildrenOnly() throws Exception {
		// No lang parameter is passed here. Container 60 is an ancestor in the menu yet counts 0,
		// so child containers are not counted as products.
		assertHas(page("viewProducts?id=80"), "<p class=\"count\">3</p>");
		assertHas(page("viewProducts?id=60"), "<p class=\"count\">0</p>");
	}

	@Test
	void imageAltTextsNameTheProductAndItsCollection() throws Exception {
		// The alt text joins code, product name and collection with " - ".
		assertHas(page("viewProduct?id=62&lang=eng"), "alt=\"AL-4040 - Structural profile 40x40 - Structural profiles collection\"");
		// Product 87 names the conveyor belts collection in its alt text, and its longer alt text
		// lists the chain of containers up to the site root.
		assertHas(page("viewProduct?id=87&lang=eng"), "alt=\"AL-4040 - 40x40 profile for belt frames - Conveyor belts collection\"",
				"alt=\"40x40 profile for belt frames - AL-4040 / Structural profile 40x40 - AL-4040 / Structural profiles / Aluminium profiles / Products / Alutec");
		assertHas(page("viewSection?id=120&lang=eng"), "alt=\"Alutec: Plant - Alutec\"", "alt=\"Alutec: Warehouse - Alutec\"");
	}

	@Test
	void categoryListsOnlyItsPublishedProjectsAndAnswersOnlyForCategories() throws Exception {
		String page = page("viewCategory?id=91&lang=eng");
		assertHas(page, "viewProject?id=92&amp;lang=eng\">Assembly line</a>", "viewProject?id=97&amp;lang=eng\">Test benches</a>");
		assertFalse(page.contains("Draft project") || page.contains("Modular belts at Hannover Messe"), "drafts and news stay out");
		// Id 62 is a product, so the category page answers 404 and shows nothing of it.
		HttpResponse<String> product = get(action("viewCategory?id=62&lang=eng"));
		assertEquals(404, product.statusCode());
		assertFalse(product.body().contains("Structural profile 40x40"));
	}
}
