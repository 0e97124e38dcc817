/*
 * Static fetch helpers that turn a category, tag, brand and request filter values into EOF
 * qualifiers, and return matching containers sorted by ascending position. The NoUser variants
 * keep section-class containers related to the given container and placed under the container
 * named realizzazioni, using the base qualifier without a user. articlesList instead applies the
 * user-aware base qualifier and the default layout position, with optional brand and metadata
 * filters. A null input yields an empty array, except in categoriesForArticle, which returns null.
 */
package it.belmedor.alutec.app;

import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.eof.ERXQ;
import er.extensions.foundation.ERXArrayUtilities;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.utilities.XTDAUtils;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTQM;
import it.belmedor.xtro.utilities.XTS;

public class FetchUtils {

    /**
     * Related containers of the article that pass the base qualifier and belong to the category
     * class.
     */
    public static NSArray<XTContainer> categoriesForArticle(XTContainer article) {
        if (article != null) {
            return article.relatedContainers(ERXQ.and(XTQ.baseQualifier(), XTClass.CATEGORY.qualifier()));
        }
        return null;
    }
    
    public static NSArray<XTContainer> articlesForCategoryNoUser(XTContainer category) {
        if (category == null) return new NSArray();
        // A missing or empty relation qualifier is swapped for XTQ.NoResultQualifier(), so the AND
        // still carries a condition tied to the category.
        EOQualifier catQualifier = XTQ.RelatedContainerQualifier(category);
        if (catQualifier == null || catQualifier._isEmpty()) {
            catQualifier = XTQ.NoResultQualifier();
        }
        XTContainer blog = XTContainer.fetchXTContainerWithName(category.editingContext(), "realizzazioni");
        EOQualifier qualifier = ERXQ.and(XTClass.SECTION.qualifier(), XTQ.baseQualifier(), catQualifier, XTQ.children(blog));
        return XTContainer.fetchXTContainers(category.editingContext(), qualifier, XTS.posAscs());
    }
    
    public static NSArray<XTContainer> articlesForTagNoUser(XTContainer tag) {
        if (tag == null) return new NSArray();
        EOQualifier tagQualifier = XTQ.RelatedContainerQualifier(tag);
        if (tagQualifier == null || tagQualifier._isEmpty()) {
            tagQualifier = XTQ.NoResultQualifier();
        }
        XTContainer blog = XTContainer.fetchXTContainerWithName(tag.editingContext(), "realizzazioni");
        EOQualifier qualifier = ERXQ.and(XTClass.SECTION.qualifier(), XTQ.baseQualifier(), tagQualifier, XTQ.children(blog));
        return XTContainer.fetchXTContainers(tag.editingContext(), qualifier, XTS.posAscs());
    }
    
    /**
     * Runs the category query once per category and joins the results; ERXArrayUtilities.distinct
     * then removes articles related to more than one category, so each appears once.
     */
    public static NSArray<XTContainer> articlesForSectionNoUser(NSArray<XTContainer> categories) {
        if (categories == null) return new NSArray();
        NSMutableArray<XTContainer> articlesForSectionNoUser = new NSMutableArray();
        for (XTContainer category: categories) {
            EOQualifier catQualifier = XTQ.RelatedContainerQualifier(category);
            if (catQualifier == null || catQualifier._isEmpty()) {
                catQualifier = XTQ.NoResultQualifier();
            }
            XTContainer blog = XTContainer.fetchXTContainerWithName(category.editingContext(), "realizzazioni");
            EOQualifier qualifier = ERXQ.and(XTClass.SECTION.qualifier(), XTQ.baseQualifier(), catQualifier, XTQ.children(blog));
            articlesForSectionNoUser.addObjectsFromArray(XTContainer.fetchXTContainers(category.editingContext(), qualifier, XTS.posAscs()));
        }
        return ERXArrayUtilities.distinct(articlesForSectionNoUser);
    }
    
    /**
     * Combines section class, the user-aware base qualifier, default layout position and the
     * category relation; a non-null brand adds its own relation condition the same way.
     */
    public static NSArray<XTContainer> articlesList(WORequest request, XTUser user, XTContainer category, XTContainer brand) {
        if (category == null) return new NSArray();
        EOEditingContext editingContext = category.editingContext();
        String languageCode = XTDAUtils.languageCode(request);
        
        EOQualifier catQualifier = XTQ.RelatedContainerQualifier(category);
        if (catQualifier == null || catQualifier._isEmpty()) {
            catQualifier = XTQ.NoResultQualifier();
        }
        EOQualifier qualifier = ERXQ.and(XTClass.SECTION.qualifier(), XTQ.baseQualifier(user), XTQ.defaultLayoutPosition(), catQualifier);
        
        if (brand != null) {
            EOQualifier brandQualifier = XTQ.RelatedContainerQualifier(brand);
            if (brandQualifier == null || brandQualifier._isEmpty()) {
                brandQualifier = XTQ.NoResultQualifier();
            }
            qualifier = ERXQ.and(brandQualifier, qualifier);
        }
        
        // MetaData presets
        if (category.metaDataPreset() != null) {
            // Each model key of the category's metadata preset that arrives as a request form
            // value narrows the result: the container must match the value with like in the
            // current language, or have no value for that key. A form value color=red, for
            // example, adds (color like red OR color is null).
            NSArray<String> keys = category.metaDataPreset().theModelKeys();
            for (String key : keys) {
                String value = request.stringFormValueForKey(key);
                if (value != null) {
                    qualifier = ERXQ.and(qualifier, ERXQ.or(XTQM.like(key, value, languageCode), XTQM.isNull(key, languageCode)));
                }
            }
        }
        
        return XTContainer.fetchXTContainers(editingContext, qualifier, XTS.posAscs()).mutableClone();
    }
    
}
