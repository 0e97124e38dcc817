/*
 * Shared ERXKey paths for qualifiers and sorts over the container hierarchy, built by chaining the
 * parent relationship with dot(). Each extra PARENT hop moves one level up: GRAND_PARENT_ID is
 * parent.parent.id, GREAT_GRAND_PARENT_ID is parent.parent.parent.id, and the draft-flag and name
 * keys follow the same pattern.
 */
package it.belmedor.alutec.app;

import er.extensions.eof.ERXKey;

import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProduct;

public class KeyUtils {
    
    public static final ERXKey<XTContainer> PARENT          = XTContainer.CONTAINER;
    public static final ERXKey<XTContainer> GRAND_PARENT    = PARENT.dot(PARENT);
    
    public static final ERXKey<Integer>     PARENT_ID       = PARENT.dot(XTContainer.ID_XT_CONTAINER_KEY);
    public static final ERXKey<Integer>     GRAND_PARENT_ID = PARENT.dot(PARENT_ID);
    public static final ERXKey<Integer>     GREAT_GRAND_PARENT_ID = GRAND_PARENT.dot(PARENT_ID);
    
    public static final ERXKey<Integer>     FLAG_DRAFT      = XTContainer.FLAG_DRAFT;
    
    public static final ERXKey<Integer>     PARENT_FLAG_DRAFT            = PARENT.dot(FLAG_DRAFT);
    public static final ERXKey<Integer>     GRAND_PARENT_FLAG_DRAFT      = PARENT.dot(PARENT_FLAG_DRAFT);

    public static final ERXKey<String>      PARENT_NAME             = PARENT.dot(XTContainer.THE_NAME);
    public static final ERXKey<String>      GRAND_PARENT_NAME       = PARENT.dot(PARENT_NAME);
    public static final ERXKey<String>      GRAND_GRAND_PARENT_NAME = PARENT.dot(GRAND_PARENT_NAME);

    public static final ERXKey<String>      BEHAVIOUR       = XTContainer.THE_BEHAVIOUR;
    public static final ERXKey<String>      POSITION        = XTContainer.FLAG_LAYOUT_POSITION;
    /**
     * Brand reached through the container's product.
     */
    public static final ERXKey<String>      BRAND           = XTContainer.PRODUCT.dot(XTProduct.THE_BRAND);
    
    /**
     * Title text taken from the main-language title record.
     */
    public static final ERXKey<String>      TITLE           = XTContainer.MAIN_LANGUAGE_TITLE.dot(LocalizedTitle.THE_CONTENT);
 
}
