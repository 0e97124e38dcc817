/*
 * Base for stateless components that lazily builds helpers tied to the bound container and caches
 * them. These are a date formatter, traversals rooted at the top, parent and own container, and
 * QueryChildren/QueryFirst for both the bound container and the current iteration container. reset
 * drops every container-dependent cache. setCurrentContainer drops only the current* ones, so each
 * iteration step gets fresh queries. The has* methods report whether localized parts of the
 * container have content.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.alutec.app.QueryChildren;
import it.belmedor.alutec.app.QueryFirst;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.extensions.XTStatelessComponent;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.steam.traversing.TraversingFactory;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class COEStatelessComponent extends XTStatelessComponent {

	private SimpleDateFormat formatterMMMddYYYY;
	private Traversing tc, pc, c;
	private QueryChildren children, currentChildren;
    private QueryFirst first, currentFirst;
    
	public COEStatelessComponent(WOContext context) {
        super(context);
    }
	
	/**
	 * The formatter is chosen once from languageCode(): "ita" in any letter case gives Italian
	 * month names, and anything else gives English. reset clears it, so each request gets its own language.
	 */
	public SimpleDateFormat formatterMMMddYYYY() {
		if(formatterMMMddYYYY == null) {
			if("ita".equalsIgnoreCase(languageCode())) {
				formatterMMMddYYYY = new SimpleDateFormat("MMM dd, yyyy", Locale.ITALIAN);
			} else {
				formatterMMMddYYYY = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
			}
		}
		return formatterMMMddYYYY;
	}
	
	/**
	 * When container() is null the traversal stays null and is created on a later call. The same
	 * holds for pc() and c().
	 */
	public Traversing tc() {
		if(tc == null && container() != null) {
			tc = TraversingFactory.create(container().theTopContainer(), user(), request());
		}
		return tc;
	}
	
	public Traversing pc() {
		if(pc == null && container() != null) {
			pc = TraversingFactory.create(container().container(), user(), request());
		}
		return pc;	
	}
	
	public Traversing c() {
		if(c == null && container() != null) {
			c = TraversingFactory.create(container(), user(), request());
		}
		return c;	
	}
    
    @Override
    public void reset() {
        children = null;
        currentChildren = null;
        first = null;
        currentFirst = null;
		tc = null;
		pc = null;
		c = null;
		formatterMMMddYYYY = null;
        super.reset();
    }
    
    /**
     * The current* caches are cleared before the super call. This way the next currentChildren()
     * or currentFirst() is built against the new current container instead of returning the
     * previous container's query.
     */
    @Override
	public void setCurrentContainer(XTContainer container) {
		currentChildren = null;
        currentFirst = null;
        super.setCurrentContainer(container);
	}
	
	public QueryChildren children() {
        if(children == null) {
            children = new QueryChildren(container(), user());
        }
        return children;
    }
	
	public QueryChildren currentChildren() {
        if(currentChildren == null) {
            currentChildren = new QueryChildren(currentContainer(), user());
        }
        return currentChildren;
    }
	
	public QueryFirst first() {
        if(first == null) {
            first = new QueryFirst(container(), user());
        }
        return first;
    }
    
    public QueryFirst currentFirst() {
        if(currentFirst == null) {
            currentFirst = new QueryFirst(currentContainer(), user());
        }
        return currentFirst;
    }
    
	/**
	 * A title counts only if it has content for these language codes and the ignoreTitle binding
	 * is not true.
	 */
	public boolean hasTitle() {
		return container().title(languageCode(), mainLanguageCode()).hasContent() && !booleanValueForBinding("ignoreTitle");
	}

	public boolean hasSubtitle() {
		return container().subtitle(languageCode(), mainLanguageCode()).hasContent();
	}

	public boolean hasDate() {
		return container().showDates();
	}

	public boolean hasIntro() {
		return container().introduction(languageCode(), mainLanguageCode()).hasContent();
	}

	public boolean hasContent() {
		return container().content(languageCode(), mainLanguageCode()).hasContent();
	}

}
