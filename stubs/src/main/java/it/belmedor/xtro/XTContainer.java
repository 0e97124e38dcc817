/* Stand-in for the CMS entity XTContainer: a node of the site tree (site, sections, contents, products, images,
 * files...) with its class, parent, position, flags, per-language texts and files, metadata, config JSON, related
 * containers and product. Texts and files are stored as language code -> value dictionaries. */
package it.belmedor.xtro;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXKey;
import er.extensions.eof.ERXQ;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;

public class XTContainer extends XTRecord {
	public static final String ENTITY_NAME = "XTContainer";
	public static final String DefaultLayoutPosition = "center";
	public static final String ID_XT_CONTAINER_KEY = "idXTContainer";
	public static final ERXKey<Integer> ID_XT_CONTAINER = new ERXKey<Integer>(ID_XT_CONTAINER_KEY);
	public static final ERXKey<XTContainer> CONTAINER = new ERXKey<XTContainer>("container");
	public static final ERXKey<String> THE_NAME = new ERXKey<String>("theName");
	public static final ERXKey<String> FLAG_CONTAINER_CLASS = new ERXKey<String>("flagContainerClass");
	public static final ERXKey<Integer> THE_POSITION = new ERXKey<Integer>("thePosition");
	public static final ERXKey<String> FLAG_LAYOUT_POSITION = new ERXKey<String>("flagLayoutPosition");
	public static final ERXKey<String> THE_BEHAVIOUR = new ERXKey<String>("theBehaviour");
	public static final ERXKey<Boolean> FLAG_PUBLISHED = new ERXKey<Boolean>("flagPublished");
	public static final ERXKey<Boolean> FLAG_DELETED = new ERXKey<Boolean>("flagDeleted");
	public static final ERXKey<Boolean> FLAG_RESERVED = new ERXKey<Boolean>("flagReserved");
	public static final ERXKey<Integer> FLAG_DRAFT = new ERXKey<Integer>("flagDraft");
	public static final ERXKey<NSTimestamp> DATE_FRONTEND = new ERXKey<NSTimestamp>("dateFrontend");
	public static final ERXKey<XTProduct> PRODUCT = new ERXKey<XTProduct>("product");
	public static final ERXKey<LocalizedTitle> MAIN_LANGUAGE_TITLE = new ERXKey<LocalizedTitle>("mainLanguageTitle");

	public Integer idXTContainer() {
		return rawPrimaryKey();
	}

	public String theName() {
		return str("theName");
	}

	/** The XTClass name of this container. */
	public String flagContainerClass() {
		return str("flagContainerClass");
	}

	public XTContainer container() {
		return (XTContainer) storedValueForKey("container");
	}

	public Integer thePosition() {
		return integer("thePosition");
	}

	public String flagLayoutPosition() {
		String p = str("flagLayoutPosition");
		return p == null ? DefaultLayoutPosition : p;
	}

	public String theDirectAction() {
		return str("theDirectAction");
	}

	public String theBehaviour() {
		return str("theBehaviour");
	}

	public boolean flagPublished() {
		return flag("flagPublished");
	}

	public boolean flagDraft() {
		return flag("flagDraft");
	}

	public boolean flagDeleted() {
		return flag("flagDeleted");
	}

	/** Reserved containers are shown to signed-in users only. */
	public boolean flagReserved() {
		return flag("flagReserved");
	}

	/** An embedded (video) item rather than an image file. */
	public boolean flagEmbed() {
		return flag("flagEmbed");
	}

	public NSTimestamp dateFrontend() {
		return (NSTimestamp) storedValueForKey("dateFrontend");
	}

	public boolean showDates() {
		return flag("flagShowDates") && dateFrontend() != null;
	}

	public XTProduct product() {
		return (XTProduct) storedValueForKey("product");
	}

	public XTMetaDataPreset metaDataPreset() {
		return (XTMetaDataPreset) storedValueForKey("metaDataPreset");
	}

	public boolean isSite() {
		return container() == null;
	}

	public boolean isSection() {
		return XTClass.SECTION.name().equals(flagContainerClass());
	}

	public boolean isPublished() {
		return flagPublished() && !flagDeleted();
	}

	public String alphanumericID() {
		return "xt" + Integer.toString(idXTContainer(), 36);
	}

	// --- texts ---

	private String text(String key, String lang, String mainLang) {
		@SuppressWarnings("unchecked")
		Map<String, String> texts = (Map<String, String>) storedValueForKey(key);
		if (texts == null) return null;
		String t = texts.get(lang);
		return (t == null || XT.plainText(t).isEmpty()) && mainLang != null ? texts.get(mainLang) : t;
	}

	/** The title in lang, else in mainLang; never null (see hasContent()). */
	public LocalizedTitle title(String lang, String mainLang) {
		return new LocalizedTitle(text("titles", lang, mainLang));
	}

	public LocalizedTitle subtitle(String lang, String mainLang) {
		return new LocalizedTitle(text("subtitles", lang, mainLang));
	}

	public LocalizedText introduction(String lang, String mainLang) {
		return new LocalizedText(text("introductions", lang, mainLang));
	}

	public LocalizedText content(String lang, String mainLang) {
		return new LocalizedText(text("contents", lang, mainLang));
	}

	public LocalizedTitle mainLanguageTitle() {
		return title(AppSupport.MainLanguageCode(), null);
	}

	// Texts in the language of the current request (XT.currentLanguageCode()), else in the main language.

	public String localizedTitle() {
		return text("titles", XT.currentLanguageCode(), AppSupport.MainLanguageCode());
	}

	public String localizedSubtitle() {
		return text("subtitles", XT.currentLanguageCode(), AppSupport.MainLanguageCode());
	}

	public String localizedIntroduction() {
		return text("introductions", XT.currentLanguageCode(), AppSupport.MainLanguageCode());
	}

	public String localizedContent() {
		return text("contents", XT.currentLanguageCode(), AppSupport.MainLanguageCode());
	}

	public String localizedFileURL() {
		return theFileURL(XT.currentLanguageCode());
	}

	/** dateFrontend as dd/MM/yyyy, or null. */
	public String formattedDate() {
		return dateFrontend() == null ? null : new SimpleDateFormat("dd/MM/yyyy").format(dateFrontend());
	}

	/** Title, subtitle, introduction and content in exactly this language, without markup. */
	public String plainTexts(String lang) {
		StringBuilder b = new StringBuilder();
		for (String key : new String[] { "titles", "subtitles", "introductions", "contents" }) {
			String t = text(key, lang, null);
			if (t != null) b.append(XT.plainText(t)).append('\n');
		}
		return b.toString();
	}

	// --- files ---

	/** The file in exactly this language, or null. */
	public LocalizedMultimediaContent multimediaContent(String lang) {
		String path = text("files", lang, null);
		return path == null ? null : new LocalizedMultimediaContent(path);
	}

	public LocalizedMultimediaContent mainLanguageMultimediaContent() {
		return multimediaContent(AppSupport.MainLanguageCode());
	}

	private LocalizedMultimediaContent file(String lang) {
		LocalizedMultimediaContent mc = multimediaContent(lang);
		return mc != null ? mc : mainLanguageMultimediaContent();
	}

	/** The URL of the file in lang, else in the main language. */
	public String theFileURL(String lang) {
		LocalizedMultimediaContent mc = file(lang);
		return mc == null ? null : mc.theFileURL();
	}

	/** The image URL asking for a width x height rendition (the stand-in server sends the original). */
	public String theFileURL(String lang, int width, int height) {
		String url = theFileURL(lang);
		return url == null ? null : url + "?w=" + width + "&h=" + height;
	}

	public String theExtension() {
		LocalizedMultimediaContent mc = mainLanguageMultimediaContent();
		return mc == null ? null : mc.theExtension();
	}

	// --- metadata, config, JSON ---

	@SuppressWarnings("unchecked")
	public NSDictionary<String, NSDictionary<String, Object>> metadatas() {
		NSDictionary<String, NSDictionary<String, Object>> m = (NSDictionary<String, NSDictionary<String, Object>>) storedValueForKey("metadatas");
		return m == null ? new NSDictionary<String, NSDictionary<String, Object>>() : m;
	}

	/** Metadata key -> value (a string, or another container) in that language; empty when none. */
	public NSDictionary<String, Object> metadatasDictionary(String lang) {
		NSDictionary<String, Object> d = metadatas().objectForKey(lang);
		return d == null ? new NSDictionary<String, Object>() : d;
	}

	public NSDictionary<String, Object> mainLanguageMetadatasDictionary() {
		return metadatasDictionary(AppSupport.MainLanguageCode());
	}

	/** The container's configuration (a JSON object, readable by key-value coding); empty when none. */
	public ConfigJSON theConfigJSON() {
		String config = str("theConfig");
		return config == null || config.isBlank() ? new ConfigJSON() : new ConfigJSON(config);
	}

	@SuppressWarnings("unchecked")
	public NSArray<String> theKeywords() {
		NSArray<String> k = (NSArray<String>) storedValueForKey("theKeywords");
		return k == null ? new NSArray<String>() : k;
	}

	/** A one-element array holding the container as JSON (texts and files by language, content_keywords). */
	public JSONArray toJSON() {
		JSONObject o = new JSONObject();
		o.put("id", idXTContainer()).put("alphanumericID", alphanumericID()).put("name", theName())
				.put("class", flagContainerClass()).put("position", thePosition()).put("layoutPosition", flagLayoutPosition())
				.put("directAction", theDirectAction()).put("parent", container() == null ? null : container().idXTContainer())
				.put("date", dateFrontend() == null ? null : dateFrontend().toInstant().toString());
		for (String key : new String[] { "titles", "subtitles", "introductions", "contents", "files" }) {
			Object texts = storedValueForKey(key);
			if (texts != null) o.put(key, new JSONObject((Map<?, ?>) texts));
		}
		o.put("content_keywords", new JSONArray(theKeywords()));
		return new JSONArray().put(o);
	}

	/** org.json object that also answers key-value coding (valueForKey gives null for a missing key). */
	public static class ConfigJSON extends JSONObject implements NSKeyValueCoding {
		ConfigJSON() {
		}

		ConfigJSON(String json) {
			super(json);
		}

		public Object valueForKey(String key) {
			Object v = opt(key);
			return v == JSONObject.NULL ? null : v;
		}

		public void takeValueForKey(Object value, String key) {
			put(key, value);
		}
	}

	// --- tree ---

	public NSArray<XTContainer> relatedContainersArray() {
		return toMany("relatedContainers");
	}

	/** Links the two containers both ways. */
	public void addToRelatedContainers(XTContainer other) {
		if (!relatedContainersArray().contains(other)) toMany("relatedContainers").add(other);
		if (!other.relatedContainersArray().contains(this)) other.toMany("relatedContainers").add(this);
	}

	/** The related containers matching the qualifier (all for null), by position. */
	public NSArray<XTContainer> relatedContainers(EOQualifier qualifier) {
		return XTS.posAscs().sorted(EOQualifier.filteredArrayWithQualifier(relatedContainersArray(), qualifier));
	}

	/** The published, undeleted, non-draft children visible to user, of that class (any for null) and layout
	 * position (default when null), by position. */
	public NSArray<XTContainer> containers(XTUser user, String klass, String position) {
		EOQualifier q = ERXQ.and(XTQ.children(this), XTQ.baseQualifier(user), klass == null ? null : FLAG_CONTAINER_CLASS.is(klass),
				FLAG_LAYOUT_POSITION.is(position == null ? DefaultLayoutPosition : position));
		return fetchXTContainers(editingContext(), q, XTS.posAscs());
	}

	public XTContainer firstContainer(XTUser user, String klass, String position) {
		NSArray<XTContainer> c = containers(user, klass, position);
		return c.isEmpty() ? null : c.objectAtIndex(0);
	}

	/** The containers from the site down to this one. */
	public NSArray<XTContainer> thePath() {
		NSMutableArray<XTContainer> path = new NSMutableArray<XTContainer>();
		for (XTContainer c = this; c != null && !path.contains(c); c = c.container()) {
			path.insertObjectAtIndex(c, 0);
		}
		return path;
	}

	/** thePath() without the unpublished or draft containers (the site stays). */
	public NSArray<XTContainer> thePathClean() {
		NSMutableArray<XTContainer> path = new NSMutableArray<XTContainer>();
		for (XTContainer c : thePath()) {
			if (c.isSite() || (c.isPublished() && !c.flagDraft())) path.add(c);
		}
		return path;
	}

	/** The container under the site that this one belongs to (the site itself for the site). */
	public XTContainer theTopContainer() {
		NSArray<XTContainer> path = thePath();
		return path.count() > 1 ? path.objectAtIndex(1) : this;
	}

	// --- fetches ---

	public static NSArray<XTContainer> fetchXTContainers(EOEditingContext ec, EOQualifier qualifier, NSArray<EOSortOrdering> orderings) {
		return fetch(ec, ENTITY_NAME, qualifier, orderings);
	}

	private static XTContainer first(EOEditingContext ec, EOQualifier qualifier) {
		NSArray<XTContainer> found = fetchXTContainers(ec, qualifier, ID_XT_CONTAINER.ascs());
		return found.isEmpty() ? null : found.objectAtIndex(0);
	}

	/** The first undeleted container with that name, whatever its flags. */
	public static XTContainer fetchXTContainerWithName(EOEditingContext ec, String name) {
		return first(ec, ERXQ.and(THE_NAME.is(name), FLAG_DELETED.isFalse()));
	}

	/** The first container with that name that user may see. */
	public static XTContainer fetchXTContainerWithName(EOEditingContext ec, String name, XTUser user) {
		return first(ec, ERXQ.and(THE_NAME.is(name), XTQ.BaseQualifier(user)));
	}

	public static XTContainer ContainerWithName(EOEditingContext ec, String name, XTUser user) {
		return fetchXTContainerWithName(ec, name, user);
	}

	public static XTContainer fetchXTContainerWithPrimaryKey(EOEditingContext ec, Integer pk) {
		return pk == null ? null : first(ec, ID_XT_CONTAINER.is(pk));
	}

	/** The site: the undeleted root container. */
	public static XTContainer site(EOEditingContext ec) {
		return first(ec, ERXQ.and(CONTAINER.isNull(), FLAG_DELETED.isFalse()));
	}
}
