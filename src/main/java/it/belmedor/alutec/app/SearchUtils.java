/*
 * Runs phrase-style MongoDB text searches over published, undeleted containers and returns them as
 * fetched XTContainer arrays. The public entry points choose the container classes, plus a file
 * extension for pdfs, and delegate to the five-argument results. news also narrows the merged hits
 * in memory by user, layout position, draft flags and grandparent name. Every returned list is
 * fetched or re-sorted with the XTS.dateDescs() orderings.
 */
package it.belmedor.alutec.app;

import com.mongodb.BasicDBObject;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;
import er.extensions.foundation.ERXArrayUtilities;

import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.mongodb.XTMongoQ;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;

import org.apache.log4j.Logger;
import org.bson.Document;
import org.json.JSONArray;

public class SearchUtils {

	/**
	 * Merges article and product hits. A container matched by both fetches appears once after the
	 * distinct pass. The merged list is re-sorted because each fetch was ordered on its own.
	 */
	public static NSArray<XTContainer> all(EOEditingContext ec, XTUser u, String lc, String q) {
		NSMutableArray<XTContainer> results = new NSMutableArray<>();
		results.addObjectsFromArray(results(ec, lc, q, new NSArray<>(klassArticle)));
		results.addObjectsFromArray(products(ec, u, lc, q));
		return ERXS.sorted(ERXArrayUtilities.distinct(results), XTS.dateDescs());
	}

	public static NSArray<XTContainer> products(EOEditingContext ec, XTUser u, String lc, String q) {
		return results(ec, lc, q, new NSArray<>(klassProduct));
	}

	public static NSArray<XTContainer> pdfs(EOEditingContext ec, XTUser u, String lc, String q) {
		return results(ec, lc, q, "pdf", new NSArray<>(XTClass.FILE.name()));
	}

	private final static Logger log = Logger.getLogger(SearchUtils.class);

	/**
	 * Articles and events are fetched separately. filteredAndSorted then keeps only the entries
	 * that satisfy the qualifier built below. A null fetch result is skipped rather than added.
	 */
	public static NSArray<XTContainer> news(EOEditingContext ec, XTUser u, String lc, String q) {
		NSArray<XTContainer> results = results(ec, lc, q, new NSArray<>(klassArticle));
		NSArray<XTContainer> events = results(ec, lc, q, new NSArray<>(klassEventi));
		NSMutableArray<XTContainer> all = new NSMutableArray<>();
		if(results != null) {
			all.addObjectsFromArray(results);
		}
		if(events != null) {
			all.addObjectsFromArray(events);
		}
		EOQualifier filter = ERXQ.and(
				 XTQ.baseQualifier(u) 
				,KeyUtils.POSITION.is(XTContainer.DefaultLayoutPosition)
				,KeyUtils.PARENT_FLAG_DRAFT.isFalse()
				,KeyUtils.GRAND_PARENT_FLAG_DRAFT.isFalse()
				,ERXQ.or(
						 KeyUtils.GRAND_PARENT_NAME.is("news")
						,KeyUtils.GRAND_PARENT_NAME.is("realizzazioni")
 					)
			);
		log.info("News filter " + filter);
		log.info("News all " + all);
		return filteredAndSorted(all, filter);
	}
	
	private static NSArray<XTContainer> results(EOEditingContext ec, String lc, String q, NSArray<String> klasses) {
		return results(ec, lc, q, null, klasses);
	}
	
	private static NSArray<XTContainer> results(EOEditingContext ec, String lc, String q, String fileExtension, NSArray<String> klasses) {
		
		String language = XPLanguageServices.labelForCode(lc).toLowerCase();
		
		BasicDBObject o = new BasicDBObject();
		// Wrapping the term in double quotes makes MongoDB $text treat it as a single phrase. For
		// example, q = steel belt is sent as "steel belt" and matches that word sequence, not
		// either word alone.
		q = "\"" + q + "\"";
		o.append("$search", q);
		o.append("$language", language);
		
		Document query = new Document();
		query.append("$text", o);
		query.append("flagPublished", true);
		query.append("flagDeleted", false);
		if(fileExtension != null) {
			query.append("theExtension", fileExtension);
			
		}
		// Two or more classes become flagContainerClass {$in: [...]}. Exactly one becomes a plain
		// equality. An empty array adds no class constraint at all.
		if(klasses.count() > 1) {
			BasicDBObject in = new BasicDBObject();
			JSONArray k = new JSONArray();
			for(String string: klasses) {
				k.put(string);
			}
			in.append("$in", k);
			query.append("flagContainerClass", in);
		} else if(klasses.count() > 0) {
			query.append("flagContainerClass", klasses.objectAtIndex(0));
		}
		
		System.out.println("query: " + query);
		EOQualifier qualifier = XTMongoQ.qualifier(query);
		qualifier = ERXQ.and(qualifier, XTQ.BaseQualifier(null));
		return XTContainer.fetchXTContainers(ec, qualifier, XTS.dateDescs());
	}

	/**
	 * Filtering runs in memory on objects that were already fetched. Duplicates are then dropped
	 * and the result is re-sorted.
	 */
	private static NSArray<XTContainer> filteredAndSorted(NSArray<XTContainer> results, EOQualifier qual) {
		return ERXS.sorted(ERXArrayUtilities.distinct(ERXQ.filtered(results, qual)), XTS.dateDescs());
	}

	/**
	 * These static constants are initialised when the class loads, so they are set before any of
	 * the static methods above can read them.
	 */
	private static final String klassArticle  = XTClass.CONTENT.name();
	private static final String klassEventi   = XTClass.EVENT.name();
	private static final String klassProduct  = XTClass.PRODUCT.name();
}
