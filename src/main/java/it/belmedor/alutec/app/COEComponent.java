/*
 * Base component for the site's pages. It lazily works out and keeps the per-page values that
 * templates bind to: Open Graph meta values, a noindex flag, a downloads breadcrumb and containers
 * looked up by name. A getter computes its field on first call and keeps any non-null result, so
 * later calls return the same value unless a setter or flushCurrentContainerCaches resets it. The
 * QueryChildren and QueryFirst fields give templates key-path access to child containers of the
 * page container, the current container, the site and the top container.
 */
package it.belmedor.alutec.app;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.foundation.ERXStringUtilities;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.steam.traversing.TraversingFactory;
import it.belmedor.xtro.utilities.XTWOUtilities;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class COEComponent extends SteamBaseComponent {

	/**
	 * Built once by formatterMMMddYYYY() and reused, so its locale is fixed by the language seen
	 * on that first call.
	 */
	private SimpleDateFormat formatterMMMddYYYY;
	protected String ogTitle, ogImage, ogURL, fbAppID, ogDescription;
	private XTContainer ogImageContainer;
	private Boolean noindex;
	private NSArray<XTContainer> theDownloadsPath;
	private NSArray<String> theDownloadsPathDirectAction;
	private XTContainer form;
	private Traversing pc, h;	
	private XTContainer brand,download;
	public Integer nob;


    public COEComponent(WOContext context) {
        super(context);
    }

    /**
     * Uses Italian month abbreviations when languageCode() is "ita" in any letter case, and
     * English for every other code; the pattern gives abbreviated month, two-digit day and
     * four-digit year.
     */
    public SimpleDateFormat formatterMMMddYYYY() {
    	if (formatterMMMddYYYY == null) {
    		if ("ita".equalsIgnoreCase(languageCode())) {
    			formatterMMMddYYYY = new SimpleDateFormat("MMM dd, yyyy", Locale.ITALIAN);
    		} else {
    			formatterMMMddYYYY = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
    		}
    	}
    	return formatterMMMddYYYY;
    }  

    /**
     * Rebuilds the absolute URL of the request from protocol, host and URI, then strips the
     * rewrite direct-action prefix in both its numbered and plain forms. A URI such as
     * /Apps/WebObjects/Coenergia.woa/1/wa/rewrite?name=x therefore becomes the host followed by
     * /x.
     */
    public String ogURL() {
        if (ogURL == null) {
            ogURL = XTWOUtilities.protocol(context().request()) + XTWOUtilities.host(context().request()) + context().request().uri();
            if (ogURL != null) {
                ogURL = ogURL.replace("Apps/WebObjects/Coenergia.woa/1/wa/rewrite?name=", "");
                ogURL = ogURL.replace("Apps/WebObjects/Coenergia.woa/wa/rewrite?name=", "");
            }
        }
        return ogURL;
    }

    /**
     * Read from the site's config JSON under fb_app_id; a missing key leaves the field null, so
     * the lookup runs again on the next call.
     */
    public String fbAppID() {
    	if (fbAppID == null) {
    		fbAppID = (String) site().theConfigJSON().valueForKey("fb_app_id");    		
    	}
    	return fbAppID;
    }  
	
    /**
     * The page container's own og_description wins; the site-wide value is used only when the
     * container has none.
     */
    public String ogDescription() {
    	if (ogDescription == null) {
    		ogDescription = (String) container().theConfigJSON().valueForKey("og_description");
    		if (ogDescription == null) {
    			ogDescription = (String) site().theConfigJSON().valueForKey("og_description");
    		}
    	}
    	return ogDescription;
    }  
	
    /**
     * Stays null while no container named og:image exists. Otherwise it asks that container for a
     * 400 by 400 file URL in the current language and keeps the string.
     */
    public String ogImage() {
        if (ogImage == null && ogImageContainer() != null) {
            ogImage = ogImageContainer().theFileURL(languageCode(), 400, 400);
        }
        return ogImage;
    }
	
    public String ogTitle() {
    	if (ogTitle == null) {
    		ogTitle = XTContainerHelper.title(container(), languageCode());
    	}
        return ogTitle;
    }    
    
    public XTContainer ogImageContainer() {
        if (ogImageContainer == null) {
            ogImageContainer = XTContainer.fetchXTContainerWithName(editingContext(), "og:image");
        }
        return ogImageContainer;
    }
    
    /**
     * Uses the inherited index, so the item at index 0 gets an h1 heading and every later item an
     * h3.
     */
    public String titleTag() {
    	return index==0 ? "h1" : "h3";
    }

    /**
     * True when the request carries a batchIndex form value, as on paginated listing pages.
     * Decided on first call and kept unless setNoindex replaces it.
     */
    public boolean noindex() {
    	if (noindex == null) {
    		if (request().stringFormValueForKey("batchIndex") != null) {
    			noindex = true;
    		} else {
    			noindex = false;
    		}    		
    	}
        return noindex;
    }
    
    public void setNoindex(Boolean noindex) {
    	this.noindex = noindex;
    }

    /**
     * Builds a downloads breadcrumb from the container's clean path: the entry at index 1 is
     * replaced by the download container, and a parallel list of direct-action names is built. For
     * example site, A, S, P becomes site, download, S, P, with actions viewSite, viewDownloads,
     * viewProductsDownloads and viewProductDownload, taking S as a section and P as not. With a
     * single-entry path or no download container, both fields stay null and the work is retried on
     * the next call.
     */
    public NSArray<XTContainer> theDownloadsPath() {
        if (theDownloadsPath == null) {
            NSMutableArray<XTContainer> path = container().thePathClean().mutableClone();
            if (path.count() > 1 && download() != null) {
                path.removeObjectAtIndex(1);
                path.add(1, download());
                NSMutableArray<String> dirAct = new NSMutableArray();
                for (XTContainer c: path) {
                    // Being the site, or being named download, overrides the section-based choice.
                    String directAction = c.isSection() ? "viewProductsDownloads" : "viewProductDownload";
                    if (c.isSite()) {
                        directAction = "viewSite";
                    } else if (c.theName() != null && c.theName().equals("download")) {
                        directAction = "viewDownloads";
                    }
                    dirAct.add(directAction);
                }
                theDownloadsPath = path.immutableClone();
                theDownloadsPathDirectAction = dirAct.immutableClone();
                System.out.println(theDownloadsPath);
                System.out.println(theDownloadsPathDirectAction);
            }
        }
        return theDownloadsPath;
    }
    
    /**
     * The action list is only filled as a side effect of theDownloadsPath(), so that call must
     * come first; the two arrays share indexes.
     */
    public NSArray<String> theDownloadsPathDirectAction() {
        theDownloadsPath(); // force path build up
        return theDownloadsPathDirectAction;
    }
    
    public void setTheDownloadsPath(NSArray<XTContainer> theDownloadsPath) {
    }

    public void setTheDownloadsPathDirectAction(NSArray<String> theDownloadsPathDirectAction) {
    }
    
    /**
     * Container named form, fetched with the current user.
     */
    public XTContainer form() {
    	if (form == null) {
    		form = XTContainer.ContainerWithName(editingContext(), "form", user());
    	}
    	return form;
    }
    
    /**
     * Traversing of the page container's parent, built only once a page container exists.
     */
    public Traversing pc() {
        if (pc == null && container() != null) {
            pc = TraversingFactory.create(container().container(), user(), request());
        }
        return pc;
    }
    
    /**
     * Maps the current container's direct action to a component name: viewContent becomes
     * Article2016, and any other action is capitalized, so viewSite gives ViewSite.
     */
    public String currentContainerDirectAction() {
        return "viewContent".equals(currentContainer().theDirectAction()) ? "Article2016" : ERXStringUtilities.capitalize(currentContainer().theDirectAction());
    }

    public boolean isITA() {
    	return "ita".equalsIgnoreCase(languageCode());
    }
       
    /**
     * Traversing rooted at the container named home, which is fetched without a user.
     */
    public Traversing h() {
        if (h == null) {
        	XTContainer home = XTContainer.ContainerWithName(editingContext(), "home", null);
        	h = traversing(home);    		
    	}
    	return h;
    }  
    
    /**
     * Named containers fetched once without a user; download() also feeds theDownloadsPath().
     */
    public XTContainer brand() {
    	if (brand == null) {
    		brand = XTContainer.ContainerWithName(editingContext(), "marchi", null);
    	}
    	return brand;
    }
    
    public XTContainer download() {
    	if (download == null) {
    		download = XTContainer.ContainerWithName(editingContext(), "download", null);
    	}
    	return download;
    }
        
    
    // # Caches #
    
    public final int perPage = 3;
    /**
     * Page-size choices: perPage first, then 5, 15 and 25, giving 3, 5, 15, 25.
     */
    protected NSArray<Integer> nobs;
    public Integer currentInteger;
    
    public NSArray<Integer> nobs() {
    	if (nobs == null) {
    		nobs = new NSArray(perPage, new Integer[] {5, 15, 25});
    	}
    	return nobs;
    }
    
    /**
     * Needs title text in the current language or the main-language fallback, and the ignoreTitle
     * binding not set.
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

    /**
     * Query caches for template key paths; each is created on first use and keeps its own fetch
     * cache.
     */
    private QueryChildren children;
    private QueryChildren currentChildren;
    private QueryChildren siteChildren;
    private QueryChildren topContainerChildren;
    private QueryFirst first;
    private QueryFirst currentFirst;
    private QueryFirst siteFirst;
    
    /**
     * currentChildren and currentFirst are built on currentContainer(), so they are dropped here;
     * otherwise they would keep answering for the previous container. The other query caches are
     * not reset.
     */
    @Override
    public void flushCurrentContainerCaches() {
    	currentChildren = null;
    	currentFirst = null;
		super.flushCurrentContainerCaches();
	}
    
    public QueryChildren children() {
    	if (children == null) {
    		children = new QueryChildren(container(), user());
    	}
    	return children;    	
    }
    public QueryChildren currentChildren() {
    	if (currentChildren == null) {
    		currentChildren = new QueryChildren(currentContainer(), user());
    	}
    	return currentChildren;    	
    }
    public QueryChildren siteChildren() {
    	if (siteChildren == null) {
    		siteChildren = new QueryChildren(site(), user());
    	}
    	return siteChildren;    	
    }
    public QueryChildren topContainerChildren() {
    	if (topContainerChildren == null) {
    		topContainerChildren = new QueryChildren(topContainer(), user());
    	}
    	return topContainerChildren;    	
    }
    
    public QueryFirst first() {
    	if (first == null) {
    		first = new QueryFirst(container(), user());
    	}
    	return first;    	
    }
    public QueryFirst currentFirst() {
    	if (currentFirst == null) {
    		currentFirst = new QueryFirst(currentContainer(), user());
    	}
    	return currentFirst;    	
    }
    public QueryFirst siteFirst() {
    	if (siteFirst == null) {
    		siteFirst = new QueryFirst(site(), user());
    	}
    	return siteFirst;    	
    }
    
}
