/* Stand-in for the WebObjects template engine. A component's template is the classpath resource
 * <SimpleName>.wo/<SimpleName>.html with inline tags <wo:Name attr="value">...</wo:Name> or <wo:Name .../>:
 * a value starting with "$" is a key path on the component, anything else a literal. Name is one of the dynamic
 * elements below or a component class. The template is walked in three phases: APPEND renders, TAKE pushes the
 * submitted form's values through the bindings, INVOKE runs the action bound to the addressed element.
 * Element IDs: <scope><ordinal of the tag in its template>; a nested component, a repetition turn (id_i) and
 * component content open a new scope "<id>.", so an ID names the path to its element and fields are named by it. */
package com.webobjects.appserver;

import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSNumberFormatter;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class WOTemplate {
	enum Phase { APPEND, TAKE, INVOKE }

	static final class Tag {
		final String name;
		final Map<String, String> attrs;
		final int ordinal;
		final List<Object> children = new ArrayList<>(); // Strings (static HTML) and Tags

		Tag(String name, Map<String, String> attrs, int ordinal) {
			this.name = name;
			this.attrs = attrs;
			this.ordinal = ordinal;
		}
	}

	private static final Pattern TAG = Pattern.compile("<(/?)wo:(\\w+)((?:\\s+[^\\s=/>]+\\s*=\\s*(?:\"[^\"]*\"|'[^']*'))*)\\s*(/?)>");
	private static final Pattern ATTR = Pattern.compile("([^\\s=/>]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");
	private static final Set<String> VOID = Set.of("area", "base", "br", "col", "embed", "hr", "img", "input", "link", "meta", "source", "track", "wbr");
	private static final Set<String> LINK = Set.of("directActionName", "action", "href");
	private static final Map<String, Set<String>> RESERVED = Map.of("WOHyperlink", LINK,
			"WOForm", LINK, "WOGenericContainer", Set.of("elementName"),
			"WOTextField", Set.of("name", "value"), "WOPasswordField", Set.of("name", "value"),
			"WOCheckBox", Set.of("name", "checked"), "WOSubmitButton", Set.of("name", "action"),
			"WOPopUpButton", Set.of("name", "list", "item", "displayString", "value", "selection", "noSelectionString"));
	private static final Map<Class<?>, List<Object>> templates = new ConcurrentHashMap<>();

	private WOTemplate() {
	}

	static List<Object> of(Class<?> c) {
		return templates.computeIfAbsent(c, k -> {
			// Only the .html file is read. A .wod declarations file, which WebObjects would
			// combine with it, is never loaded, so every binding must be written inline in the
			// tag.
			String name = k.getSimpleName(), path = name + ".wo/" + name + ".html";
			try (InputStream in = k.getClassLoader().getResourceAsStream(path)) {
				if (in == null) throw new IllegalStateException("No template " + path + " for " + k.getName());
				return parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), path);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
	}

	static List<Object> parse(String html, String path) {
		Tag root = new Tag("", Map.of(), -1);
		Deque<Tag> open = new ArrayDeque<>();
		open.push(root);
		Matcher m = TAG.matcher(html);
		int pos = 0, ordinal = 0;
		while (m.find()) {
			if (m.start() > pos) open.peek().children.add(html.substring(pos, m.start()));
			pos = m.end();
			if (!m.group(1).isEmpty()) {
				if (open.size() == 1 || !open.peek().name.equals(m.group(2))) throw new IllegalStateException(path + ": unexpected </wo:" + m.group(2) + "> at line " + line(html, m.start()));
				open.pop();
				continue;
			}
			Map<String, String> attrs = new LinkedHashMap<>();
			for (Matcher a = ATTR.matcher(m.group(3)); a.find();) attrs.put(a.group(1), a.group(2) != null ? a.group(2) : a.group(3));
			Tag t = new Tag(m.group(2), attrs, ordinal++);
			open.peek().children.add(t);
			if (m.group(4).isEmpty()) open.push(t);
		}
		if (open.size() > 1) throw new IllegalStateException(path + ": <wo:" + open.peek().name + "> is not closed");
		if (pos < html.length()) root.children.add(html.substring(pos));
		return root.children;
	}

	private static int line(String s, int offset) {
		return (int) s.substring(0, offset).chars().filter(ch -> ch == '\n').count() + 1;
	}

	static Object value(Tag t, String key, WOComponent c) {
		String raw = t.attrs.get(key);
		return raw != null && raw.startsWith("$") ? c.valueForKeyPath(raw.substring(1).trim()) : raw;
	}

	static void set(Tag t, String key, WOComponent c, Object value) {
		String raw = t.attrs.get(key);
		if (raw != null && raw.startsWith("$")) c.takeValueForKeyPath(value, raw.substring(1).trim());
	}

	static boolean truthy(Object v) {
		if (v instanceof Boolean) return (Boolean) v;
		if (v instanceof Number) return ((Number) v).doubleValue() != 0;
		if (v instanceof String) return !((String) v).trim().matches("(?i)|false|no|0");
		return v != null;
	}

	private static List<?> list(Object v) {
		if (v instanceof List) return (List<?>) v;
		if (v instanceof Object[]) return Arrays.asList((Object[]) v);
		List<Object> l = new ArrayList<>();
		if (v instanceof Iterable) ((Iterable<?>) v).forEach(l::add);
		else if (v != null) l.add(v);
		return l;
	}

	private static String str(Object v) {
		return v == null ? "" : v.toString();
	}

	private static String esc(Object v) {
		return WOMessage.stringByEscapingHTMLString(str(v));
	}

	/** One phase over one component's template (and, through them, its nested components). */
	static final class Walk {
		private final Phase phase;
		private final WOContext ctx;
		private final WOResponse out;

		Walk(Phase phase, WOContext ctx, WOResponse out) {
			this.phase = phase;
			this.ctx = ctx;
			this.out = out;
		}

		void component(WOComponent c) {
			nodes(of(c.getClass()), c, c._elementID == null ? "" : c._elementID + ".");
		}

		private void nodes(List<Object> nodes, WOComponent c, String scope) {
			for (Object n : nodes) {
				if (phase == Phase.INVOKE && ctx._invoked) return;
				if (n instanceof Tag) tag((Tag) n, c, scope);
				else if (phase == Phase.APPEND) out.appendContentString((String) n);
			}
		}

		/** Whether a nested scope can hold what this phase looks for (every scope is rendered). */
		private boolean enter(String scope) {
			if (phase == Phase.TAKE) return ctx._inForm || ctx._target != null && ctx._target.startsWith(scope);
			return phase == Phase.APPEND || ctx._sender != null && ctx._sender.startsWith(scope);
		}

		private void tag(Tag t, WOComponent c, String scope) {
			String id = scope + t.ordinal;
			switch (t.name) {
			case "WOString":
				if (phase == Phase.APPEND) out.appendContentString(string(t, c));
				return;
			case "WOConditional":
				if (truthy(value(t, "condition", c)) != truthy(value(t, "negate", c))) nodes(t.children, c, scope);
				return;
			case "WORepetition":
				repetition(t, c, id);
				return;
			case "WOComponentContent":
				if (c._parent != null && enter(id + ".")) nodes(c._woTag.children, c._parent, id + ".");
				return;
			case "WOHyperlink": case "WOForm": case "WOGenericContainer": case "WOTextField": case "WOPasswordField":
			case "WOCheckBox": case "WOSubmitButton": case "WOPopUpButton":
				if (phase == Phase.APPEND) render(t, c, scope, id);
				else if (phase == Phase.TAKE) take(t, c, scope, id);
				else invoke(t, c, scope, id);
				return;
			// Every other name is looked up as a component class, and the walk throws if none is
			// found. That includes WebObjects dynamic elements this stub lacks, such as
			// WOTextArea, WOImage or WORadioButton.
			default:
				component(t, c, id);
			}
		}

		private void repetition(Tag t, WOComponent c, String id) {
			// Only the list binding drives the turns. WebObjects' WORepetition also accepts a
			// count binding, which this stub never reads.
			List<?> list = list(value(t, "list", c));
			for (int i = 0; i < list.size() && !(phase == Phase.INVOKE && ctx._invoked); i++) {
				String scope = id + "_" + i + ".";
				if (!enter(scope)) continue;
				set(t, "item", c, list.get(i));
				set(t, "index", c, i);
				nodes(t.children, c, scope);
			}
		}

		private void component(Tag t, WOComponent parent, String id) {
			if (!enter(id + ".")) return;
			WOComponent child = parent._subcomponents.get(id);
			if (child == null) {
				Class<? extends WOComponent> cls = WOApplication.componentClass(t.name, parent.getClass());
				if (cls == null) throw new IllegalStateException("Unknown element or component <wo:" + t.name + "> in " + parent.getClass().getSimpleName() + ".html");
				child = WOApplication.create(cls, ctx);
				parent._subcomponents.put(id, child);
			}
			child._parent = parent;
			child._woTag = t;
			child._elementID = id;
			child._context = ctx;
			boolean sync = child.synchronizesVariablesWithBindings();
			for (String key : sync ? t.attrs.keySet() : Set.<String>of()) {
				Object v = value(t, key, parent);
				try {
					child.takeValueForKey(v, key);
				} catch (RuntimeException e) {
					// the child has no such key: it can still read the binding with valueForBinding
				}
			}
			if (phase == Phase.APPEND) child.appendToResponse(out, ctx);
			else if (phase == Phase.TAKE) child.takeValuesFromRequest(ctx.request(), ctx);
			else child.invokeAction(ctx.request(), ctx);
			if (sync && phase != Phase.APPEND) pull(t, parent, child);
			if (child.isStateless()) child.reset();
		}

		/** Copies back into the parent the "$" bindings whose (gettable and settable) value the child changed. */
		private void pull(Tag t, WOComponent parent, WOComponent child) {
			for (Map.Entry<String, String> a : t.attrs.entrySet()) {
				String key = a.getKey();
				if (!a.getValue().startsWith("$") || !NSKeyValueCoding.DefaultImplementation.canGet(child, key)
						|| !NSKeyValueCoding.DefaultImplementation.canSet(child, key)) continue;
				Object now = child.valueForKey(key);
				if (Objects.equals(now, value(t, key, parent))) continue;
				try {
					set(t, key, parent, now);
				} catch (RuntimeException e) {
					// the parent's key path is read-only
				}
			}
		}

		private void invoke(Tag t, WOComponent c, String scope, String id) {
			if (id.equals(ctx._sender) && t.attrs.containsKey("action")) {
				ctx._invoked = true;
				Object result = value(t, "action", c);
				ctx._result = result instanceof WOActionResults ? (WOActionResults) result : null;
			} else {
				nodes(t.children, c, scope);
			}
		}

		private void take(Tag t, WOComponent c, String scope, String id) {
			if (t.name.equals("WOHyperlink") || t.name.equals("WOForm") || t.name.equals("WOGenericContainer")) {
				boolean wasInForm = ctx._inForm;
				if (t.name.equals("WOForm") && id.equals(ctx._target)) ctx._inForm = true;
				nodes(t.children, c, scope);
				ctx._inForm = wasInForm;
				return;
			}
			if (!ctx._inForm) return;
			String name = fieldName(t, c, id);
			String v = ctx.request().stringFormValueForKey(name);
			switch (t.name) {
			case "WOCheckBox":
				set(t, "checked", c, v != null);
				break;
			case "WOSubmitButton":
				if (v != null) ctx._sender = id;
				break;
			case "WOPopUpButton":
				if (v != null) set(t, "selection", c, selection(t, c, v));
				break;
			// The submitted string is stored unconverted, and an empty one as null. WebObjects'
			// WOTextField would also pass it through a formatter, numberformat or dateformat
			// binding. Here none of these is read, and render writes them out as plain HTML
			// attributes.
			default:
				if (v != null) set(t, "value", c, v.isEmpty() ? null : v);
			}
		}

		private Object selection(Tag t, WOComponent c, String submitted) {
			List<?> list = list(value(t, "list", c));
			for (int i = 0; i < list.size(); i++) {
				set(t, "item", c, list.get(i));
				if (submitted.equals(optionValue(t, c, i))) return list.get(i);
			}
			return null;
		}

		private String optionValue(Tag t, WOComponent c, int index) {
			return t.attrs.containsKey("value") ? str(value(t, "value", c)) : String.valueOf(index);
		}

		private static String fieldName(Tag t, WOComponent c, String id) {
			Object name = value(t, "name", c);
			return name != null ? name.toString() : id;
		}

		private void html(String s) {
			out.appendContentString(s);
		}

		private void render(Tag t, WOComponent c, String scope, String id) {
			String attrs = attributes(t, c), name = " name=\"" + esc(fieldName(t, c, id)) + "\"";
			switch (t.name) {
			case "WOHyperlink":
				html("<a href=\"" + esc(url(t, c, id)) + "\"" + attrs + ">");
				nodes(t.children, c, scope);
				html("</a>");
				break;
			case "WOForm":
				html("<form action=\"" + esc(url(t, c, id)) + "\"" + (t.attrs.containsKey("method") ? "" : " method=\"post\"") + attrs + ">");
				nodes(t.children, c, scope);
				html("</form>");
				break;
			case "WOGenericContainer":
				String element = str(value(t, "elementName", c));
				boolean tags = !element.isEmpty();
				if (tags) html("<" + element + attrs + ">");
				nodes(t.children, c, scope);
				if (tags && !(VOID.contains(element.toLowerCase()) && t.children.isEmpty())) html("</" + element + ">");
				break;
			case "WOTextField":
				html("<input" + (t.attrs.containsKey("type") ? "" : " type=\"text\"") + name + " value=\"" + esc(value(t, "value", c)) + "\"" + attrs + ">");
				break;
			case "WOPasswordField":
				html("<input type=\"password\"" + name + attrs + ">");
				break;
			case "WOCheckBox":
				html("<input type=\"checkbox\"" + name + (truthy(value(t, "checked", c)) ? " checked" : "") + attrs + ">");
				break;
			case "WOSubmitButton":
				html("<input type=\"submit\"" + name + attrs + ">");
				break;
			default: // WOPopUpButton
				html("<select" + name + attrs + ">");
				if (t.attrs.containsKey("noSelectionString")) html("<option value=\"WONoSelectionString\">" + esc(value(t, "noSelectionString", c)) + "</option>");
				Object selection = value(t, "selection", c);
				List<?> list = list(value(t, "list", c));
				for (int i = 0; i < list.size(); i++) {
					Object item = list.get(i);
					set(t, "item", c, item);
					Object label = t.attrs.containsKey("displayString") ? value(t, "displayString", c) : item;
					html("<option value=\"" + esc(optionValue(t, c, i)) + "\"" + (Objects.equals(item, selection) ? " selected" : "") + ">" + esc(label) + "</option>");
				}
				html("</select>");
			}
		}

		/** Other attributes pass through to the HTML tag; null or false ones are left out, a true one is written bare. */
		private static String attributes(Tag t, WOComponent c) {
			Set<String> reserved = RESERVED.getOrDefault(t.name, Set.of());
			StringBuilder b = new StringBuilder();
			for (String key : t.attrs.keySet()) {
				if (key.startsWith("?") || reserved.contains(key)) continue;
				Object v = value(t, key, c);
				if (v == null || Boolean.FALSE.equals(v)) continue;
				b.append(' ').append(key);
				if (!Boolean.TRUE.equals(v)) b.append("=\"").append(esc(v)).append('"');
			}
			return b.toString();
		}

		/** directActionName or href, with the "?key" bindings as query; else this element's component action. */
		private String url(Tag t, WOComponent c, String id) {
			Map<String, Object> query = new LinkedHashMap<>();
			for (String key : t.attrs.keySet()) {
				if (key.startsWith("?")) query.put(key.substring(1), value(t, key, c));
			}
			// Only directActionName, href and the action fallback build the URL. WebObjects'
			// WOHyperlink also takes bindings such as pageName, actionClass and
			// fragmentIdentifier. This stub does not reserve them, so attributes() writes them
			// into the tag as ordinary HTML attributes.
			Object action = value(t, "directActionName", c), href = value(t, "href", c);
			return action != null ? ctx.directActionURLForActionNamed(action.toString(), query)
					: href != null ? WOContext.withQuery(href.toString(), query) : ctx.componentActionURL(c, id);
		}

		private static String string(Tag t, WOComponent c) {
			Object v = value(t, "value", c), f = value(t, "formatter", c);
			// Only an NSNumberFormatter is applied; any other formatter value is ignored and
			// toString is used. WebObjects' WOString accepts any java.text.Format there and also
			// reads dateformat and numberformat bindings, which this stub skips.
			String s = v == null ? "" : f instanceof NSNumberFormatter ? ((NSNumberFormatter) f).format(v) : v.toString();
			return t.attrs.containsKey("escapeHTML") && !truthy(value(t, "escapeHTML", c)) ? s : esc(s);
		}
	}
}
