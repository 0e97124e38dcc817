/*
 * Tests the download pages and the zip action, then the search page: phrase matching, the product,
 * PDF and news filters, and paging with nob and batchIndex. ids() runs a search and idsIn() reads
 * the data-id attributes in page order, so list comparisons also check the order of results. zip()
 * downloads an archive and returns its entries sorted by name.
 */
package it.belmedor.alutec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

class SearchDownloadTest extends SiteTestSupport {

	private static List<String> ids(String query) throws Exception {
		return idsIn(get(action("viewSearch?" + query)).body());
	}

	private static List<String> idsIn(String page) {
		// Only data-id attributes are read, so other numbers on the page are ignored.
		return Pattern.compile("data-id=\"(\\d+)\"").matcher(page).results().map(m -> m.group(1)).toList();
	}

	private static Map<String, byte[]> zip(String id) throws Exception {
		URLConnection c = URI.create(base + action("zip?id=" + id)).toURL().openConnection();
		assertEquals("multipart/x-zip", c.getContentType());
		// TreeMap sorts entries by name, so the key list can be compared with a fixed sorted list.
		Map<String, byte[]> files = new TreeMap<>();
		try (ZipInputStream in = new ZipInputStream(c.getInputStream())) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) files.put(e.getName(), in.readAllBytes());
		}
		return files;
	}

	@Test
	void downloadPagesListTheFilesAndZipHoldsThemWithTheirContent() throws Exception {
		String page = get(action("viewDownload?id=7")).body();
		assertTrue(page.contains("<a href=\"/resources/docs/listino-prezzi.txt\">Listino prezzi</a>") && page.contains("wa/zip?id=134"));
		String tech = get(action("viewTechDownload?id=130&lang=eng")).body();
		assertTrue(tech.contains("catalogo-alutec-eng.pdf\">General catalogue</a> Aluminium profiles"), "TechContent");
		assertTrue(tech.contains("&quot;pdf&quot;:&quot;/resources/docs/catalogo-alutec-eng.pdf&quot;"), "FlipPdf");

		// The temp folder's entry count must be the same before and after the download, so the
		// archive's working folder has to be deleted once sent.
		File[] temporary = new File(System.getProperty("java.io.tmpdir")).listFiles();
		Map<String, byte[]> files = zip("130");
		assertEquals(temporary.length, new File(System.getProperty("java.io.tmpdir")).listFiles().length, "the zip's folder is removed");
		// Two files only, sorted by name; the container's reserved file must not be in the zip.
		assertEquals(List.of("catalogo-alutec-ita.pdf", "listino-prezzi.txt"), new ArrayList<>(files.keySet()), "reserved file left out");
		for (String name : files.keySet()) {
			// Each entry's bytes must equal the file under www/docs on the classpath, the folder
			// that /resources/docs/ is served from.
			try (InputStream in = getClass().getClassLoader().getResourceAsStream("www/docs/" + name)) {
				assertArrayEquals(in.readAllBytes(), files.get(name), name);
			}
		}
		assertTrue(zip("7").isEmpty(), "a container without files gives an empty zip");
	}

	@Test
	void searchShowsMatchingProductsAndNewsWithTagsThumbAndTopContainer() throws Exception {
		// nob=25 makes one batch big enough to hold every id checked here.
		String page = get(action("viewSearch?q=in+alluminio&nob=25")).body();
		assertTrue(idsIn(page).containsAll(List.of("62", "66", "81", "111", "112", "93", "350")));
		Matcher product = Pattern.compile("(?s)data-id=\"62\">(.*?)</article>").matcher(page), event = Pattern.compile("(?s)data-id=\"350\">(.*?)</article>").matcher(page);
		assertTrue(product.find() && event.find());
		assertTrue(product.group(1).contains("class=\"thumb\" src=\"/resources/img/photo-1.png\"") && product.group(1).contains("class=\"top\">Prodotti")
				&& product.group(1).contains("<li>prodotto</li><li>alutec</li>"), product.group(1));
		assertTrue(!event.group(1).contains("thumb") && event.group(1).contains("class=\"top\">News 20/05/2025") && event.group(1).contains("<li>evento</li>"));
	}

	@Test
	void searchMatchesThePhraseOfTwoCharactersOrMore() throws Exception {
		// An exact list, so the order of the results is checked too.
		assertEquals(List.of("350", "111", "93"), ids("q=modulari+in+alluminio"));
		assertTrue(ids("q=nastri+alluminio").isEmpty(), "both words are in 111 and 93, but not as a phrase");
		// A one-character query and an empty one both give no results.
		assertTrue(ids("q=a").isEmpty() && ids("q=").isEmpty());
	}

	@Test
	void productAndPdfFiltersKeepTheirClassAndExtension() throws Exception {
		List<String> products = ids("q=in+alluminio&p=1");
		assertTrue(products.containsAll(List.of("62", "66", "81")) && products.stream().noneMatch(List.of("111", "93", "350", "131")::contains));
		List<String> pdfs = ids("q=in+alluminio&f=1");
		// f=1 keeps .pdf files only: 131 stays, while the .txt 351 and the product 62 drop out;
		// without f, file 131 is not listed at all.
		assertTrue(pdfs.contains("131") && !pdfs.contains("351") && !pdfs.contains("62"), "351 is a .txt file");
		assertFalse(ids("q=in+alluminio").contains("131"));
	}

	@Test
	void newsAreArticlesAndEventsUnderNewsOrProjectsThatAreNotDrafts() throws Exception {
		List<String> news = ids("q=modulari+in+alluminio&n=1");
		// n=1 keeps news under news or projects: 27, on the home page, is left out.
		assertTrue(news.containsAll(List.of("111", "93", "350")) && !news.contains("27"), "27 is on the home page");
		assertFalse(ids("q=nastri+modulari&n=1").contains("40"), "40 is under home");
		assertFalse(ids("q=nuovi+listini&n=1").contains("116"), "116 is a draft");
	}

	@Test
	void nobAndBatchIndexPageTheResults() throws Exception {
		List<String> all = ids("q=in+alluminio&nob=25"), paged = new ArrayList<>();
		// (size + 1) / 2 is the number of two-item batches, rounded up: 7 results give 4 batches,
		// batchIndex 1 to 4.
		for (int batch = 1; batch <= (all.size() + 1) / 2; batch++) {
			List<String> page = ids("q=in+alluminio&nob=2&batchIndex=" + batch);
			assertTrue(page.size() <= 2);
			paged.addAll(page);
		}
		// The batches joined in order must equal the single large batch, so no item is skipped,
		// repeated or moved.
		assertEquals(all, paged);
		// The pager links to batch 2 and keeps nob=2; &amp; is the escaped & inside the href.
		assertTrue(get(action("viewSearch?q=in+alluminio&nob=2")).body().contains("nob=2&amp;batchIndex=2&amp;"));
	}
}
