/*
 * Maps the short type names used in query key paths to XTClass names, pairing the two arrays by
 * index.
 */
package it.belmedor.alutec.app;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

import it.belmedor.xtro.extensions.XTClass;

class QueryKlassMap {
	
	private static final NSArray<String> values = new NSArray<String>(
		XTClass.SECTION.name(), 
		new String[] { 
			XTClass.CONTENT.name(), 
			XTClass.PRODUCT.name(),
			XTClass.PHOTO_GALLERY.name(), 
			XTClass.MULTIMEDIA_CONTENT.name(),
			XTClass.FILE.name(),
			XTClass.EVENT.name(),
			XTClass.RESELLER.name()
		}
	);
	
	private static final NSArray<String> keys = new NSArray<String>(
		"section",
		new String[] {
			"article", 
			"product", 
			"gallery", 
			"image", 
			"file", 
			"event",
			"address"
		}
	);
	
	/**
	 * Keys and values must keep the same order and length; for example article maps to CONTENT,
	 * image to MULTIMEDIA_CONTENT and address to RESELLER.
	 */
	public static final NSDictionary<String,String> map = new NSDictionary<String,String>(values, keys);
}
