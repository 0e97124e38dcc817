/*
 * Search page that reads the query and filter flags from the request, fetches matching containers
 * through SearchUtils and pages them with a display group. pageInit must run first, because
 * results() depends on q and the display group needs the results before batching. Without a
 * filter, product and news matches are combined; p, n or f limits the results to products, news or
 * PDFs. The matching Class methods return active to mark the chosen tab.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.appserver.ERXDisplayGroup;

import it.belmedor.alutec.app.COEComponent;
import it.belmedor.alutec.app.SearchUtils;
import it.belmedor.xtro.XTContainer;

import org.apache.commons.lang3.StringUtils;

public class ViewSearch extends COEComponent {
	public ERXDisplayGroup displayGroup;
	
	public ViewSearch(WOContext context) {
		super(context);
	}


	public String q;
	
	public void pageInit() {
		q = request().stringFormValueForKey("q");
		qb_p = request().stringFormValueForKey("p");
		qb_n = request().stringFormValueForKey("n");
		qb_f = request().stringFormValueForKey("f");
		if (q!= null)
			q = q.trim();
		// displayGroup must already be bound here; results may be null for a blank or
		// one-character query.
		displayGroup.setObjectArray(results());
		String _nob = request().stringFormValueForKey("nob");
		if (_nob == null)
			_nob = "15";
		if (_nob != null) {
			nob = Integer.parseInt(_nob);
			displayGroup.setNumberOfObjectsPerBatch(nob);
		}
		displayGroup.setCurrentBatchIndex(currentBatchIndex());
	}
	
	public String qb_p;
	public String qb_n;
	public String qb_f;
	
	

    public NSArray<XTContainer> results() {
    	// Queries need at least two characters after the trim in pageInit: "a" gives null, while
    	// "ab" runs a search. If several filters are present, later checks overwrite earlier ones,
    	// so f wins over n and n wins over p.
    	if (results == null && StringUtils.isNotBlank(q) && q.length() > 1) {
    		if (request().formValueForKey("p") == null && 
    				request().formValueForKey("n") == null && 
    				request().formValueForKey("f") == null) {
	    		NSArray<XTContainer> products = SearchUtils.products(editingContext(),user(),languageCode(), q);
	    		NSArray<XTContainer> news = SearchUtils.news(editingContext(),user(),languageCode(), q);
	    		NSMutableArray<XTContainer> r = new NSMutableArray<XTContainer>(products);
	    		r.addObjectsFromArray(news);
	    		results = r.immutableClone();
    		}
			if (request().formValueForKey("p") != null) {
				results = SearchUtils.products(editingContext(),user(),languageCode(), q);
			}
			if (request().formValueForKey("n") != null) {
				results = SearchUtils.news(editingContext(),user(),languageCode(), q);
			}
			if (request().formValueForKey("f") != null) {
				results = SearchUtils.pdfs(editingContext(),user(),languageCode(), q);
			}

    	}
    	return results;
    } 
    
    private NSArray<XTContainer> results;

    /**
     * "All" is active only when no filter parameter is present in the request.
     */
    public String viewAllClass() {
    	return viewProductsClass() == null && viewNewsClass() == null && viewPDFsClass() == null ? "active" : null;
    }

    public String viewProductsClass() {
		return request().formValueForKey("p") != null ? "active" : null;
	}

	public String viewNewsClass() {
		return request().formValueForKey("n") != null ? "active" : null;
	}

	public String viewPDFsClass() {
		return request().formValueForKey("f") != null ? "active" : null;
	}
}
