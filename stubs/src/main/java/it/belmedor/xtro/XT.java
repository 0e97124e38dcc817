/* Stand-in for the CMS framework's XT: shared helpers (debug mail, plain text) and the loader of the site's data
 * (classpath seed.json) into the in-memory EOObjectStore. Files live in the classpath folder www/ and are served
 * under /resources/. */
package it.belmedor.xtro;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOObjectStore;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXWOContext;
import er.javamail.ERJavaMail;
import er.javamail.ERMailDeliveryHTML;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;
import it.belmedor.xtro.utilities.XTDAUtils;

public class XT {
	public static final String RESOURCES_URL_PREFIX = "/resources/";
	public static final String RESOURCES_FOLDER = "www/";
	private static boolean seedLoaded;

	/** The language of the request being handled: its page's language, else the request's lang; the main
	 * language outside a request. */
	public static String currentLanguageCode() {
		WOContext context = ERXWOContext.currentContext();
		if (context == null) return AppSupport.MainLanguageCode();
		WOComponent page = context.page();
		return page instanceof SteamBaseComponent ? ((SteamBaseComponent) page).languageCode() : XTDAUtils.languageCode(context.request());
	}

	/** The text without markup, entities decoded, blanks collapsed. */
	public static String plainText(String html) {
		if (html == null) return "";
		String t = html.replaceAll("(?s)<[^>]*>", " ").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
		return t.replaceAll("\\s+", " ").trim();
	}

	/** A mail to the administrator with the text as body; the caller sends it. */
	public static ERMailDeliveryHTML debugEmail(String subject, String text) {
		ERMailDeliveryHTML mail = new ERMailDeliveryHTML();
		String admin = ERJavaMail.sharedInstance().adminEmail();
		try {
			mail.setFromAddress(admin);
			mail.setToAddress(admin);
			mail.setSubject(AppSupport.EmailSubjectPrefix() + " " + subject);
		} catch (Exception e) {
			throw new IllegalStateException("debug mail: " + e.getMessage(), e);
		}
		mail.setHTMLContent("<pre>" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</pre>");
		return mail;
	}

	/** Loads the classpath resource seed.json once (later calls do nothing). Its "objects" map an entity name to
	 * the stored values of its objects, each with its "pk"; "@Entity:pk" strings refer to other objects; date keys
	 * take yyyy-MM-dd; "defaults" gives each entity's default values. Related containers are linked both ways, and
	 * groups get their users. */
	public static synchronized void loadSeed() {
		if (seedLoaded) return;
		try (InputStream in = XT.class.getClassLoader().getResourceAsStream("seed.json")) {
			if (in == null) throw new IllegalStateException("seed.json is missing from the classpath");
			new SeedLoader(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))).load();
			seedLoaded = true;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static class SeedLoader {
		private final JSONObject seed;
		private final Map<String, XTRecord> byRef = new HashMap<String, XTRecord>();
		private final EOEditingContext ec = new EOEditingContext();

		SeedLoader(JSONObject seed) {
			this.seed = seed;
		}

		void load() {
			JSONObject objects = seed.getJSONObject("objects");
			for (String entity : objects.keySet()) {
				JSONArray list = objects.getJSONArray(entity);
				for (int i = 0; i < list.length(); i++) {
					int pk = list.getJSONObject(i).getInt("pk");
					byRef.put("@" + entity + ":" + pk, instantiate(entity));
				}
			}
			JSONObject defaults = seed.optJSONObject("defaults", new JSONObject());
			for (String entity : objects.keySet()) {
				JSONArray list = objects.getJSONArray(entity);
				for (int i = 0; i < list.length(); i++) {
					JSONObject o = list.getJSONObject(i);
					XTRecord eo = byRef.get("@" + entity + ":" + o.getInt("pk"));
					fill(eo, defaults.optJSONObject(entity, new JSONObject()));
					fill(eo, o);
					eo.setEditingContext(ec);
					EOObjectStore.register(eo, o.getInt("pk"));
				}
			}
			for (XTRecord eo : byRef.values()) {
				if (eo instanceof XTContainer c) {
					for (XTContainer r : new NSArray<XTContainer>(c.relatedContainersArray())) c.addToRelatedContainers(r);
				} else if (eo instanceof XTUser u) {
					for (XTUsersGroup g : u.usersGroups()) g.addToUsers(u);
				}
			}
		}

		private static XTRecord instantiate(String entity) {
			for (String pkg : new String[] { "it.belmedor.xtro.", "it.belmedor.extensions." }) {
				try {
					return (XTRecord) Class.forName(pkg + entity).getDeclaredConstructor().newInstance();
				} catch (ClassNotFoundException e) {
					continue;
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
			throw new IllegalStateException("unknown entity " + entity);
		}

		private void fill(XTRecord eo, JSONObject values) {
			for (String key : values.keySet()) {
				if (key.equals("pk")) continue;
				Object v = values.get(key);
				if (key.equals("theConfig")) v = v.toString();
				else if (key.equals("metaDataPreset")) {
					JSONObject p = (JSONObject) v;
					v = new XTMetaDataPreset(p.getString("theName"), (NSArray<String>) (Object) value(p.getJSONArray("theModelKeys")));
				} else if (key.startsWith("date") || key.startsWith("theDate")) v = date(v.toString());
				else v = value(v);
				eo.takeStoredValueForKey(v, key);
			}
		}

		private static NSTimestamp date(String s) {
			LocalDateTime t = s.length() == 10 ? LocalDate.parse(s).atStartOfDay() : LocalDateTime.parse(s);
			return new NSTimestamp(t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
		}

		private Object value(Object v) {
			if (v == JSONObject.NULL) return null;
			if (v instanceof String s && s.startsWith("@")) {
				if (!byRef.containsKey(s)) throw new IllegalStateException("seed.json: unknown reference " + s);
				return byRef.get(s);
			}
			if (v instanceof Number n && !(v instanceof Integer)) return n instanceof Long ? n : new BigDecimal(n.toString());
			if (v instanceof JSONArray a) {
				NSMutableArray<Object> list = new NSMutableArray<Object>();
				for (int i = 0; i < a.length(); i++) list.add(value(a.get(i)));
				return list;
			}
			if (v instanceof JSONObject o) {
				NSMutableDictionary<String, Object> d = new NSMutableDictionary<String, Object>();
				for (Iterator<String> k = o.keys(); k.hasNext();) {
					String key = k.next();
					d.setObjectForKey(value(o.get(key)), key);
				}
				return d;
			}
			return v;
		}
	}
}
