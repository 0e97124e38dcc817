/*
 * Shows keyword tags for a search result by reading the content_keywords array from the
 * container's JSON, either whole or trimmed. It also exposes a thumbnail flag and the path entry
 * at index 1. Both keyword lists stay cached until reset.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Artsearch extends COEStatelessComponent {
    
	private List<String> theTags;
	private List<String> theLimitedTags;
	public String currentString;
	
	public Artsearch(WOContext context) {
        super(context);
    }
 
	@Override
	public void reset() {
		theTags = null;
		theLimitedTags = null;
		super.reset();
	}

	/**
	 * Only the first JSON object is read. Any exception is swallowed, so a failure before the list
	 * is created returns null, and the lookup is tried again on the next call.
	 */
	public List<String> theTags() throws JSONException {
		if(theTags == null) {
			try {
				JSONObject o = container().toJSON().getJSONObject(0);
				if(o != null) {
					JSONArray a = o.getJSONArray("content_keywords");
					theTags = new ArrayList<>();
					for (int i = 0; i < a.length(); i++) {
						 theTags.add(a.getString(i));
					}
				}
			} catch(Exception e) {}
		}
		return theTags;
	}
    
	public List<String> theLimitedTags() throws JSONException {
		if(theLimitedTags == null) {
			try {
				JSONObject o = container().toJSON().getJSONObject(0);
				if(o != null) {
					JSONArray a = o.getJSONArray("content_keywords");
					theLimitedTags = new ArrayList<>();
					for (int i = 0; i < a.length(); i++) 
					{ 
					    theLimitedTags.add(a.getString(i)); 
						// at most the first four keywords
						if(i==3) 
						{ 
						    break; 
						}
					}
				}
			} catch(Exception e) {}
		} 
		return theLimitedTags;
	}

	/**
	 * True only when first() yields an image that is not embedded.
	 */
	public boolean isThumb() {
		XTContainer image = first().image();
		return image != null && !image.flagEmbed();
	}

    /**
     * Returns null instead of throwing when the path has fewer than two entries or cannot be read.
     */
    public XTContainer topContainer() {
		try {
			return container().thePath().objectAtIndex(1);
		} catch(Exception e) {}
		return null;
	}
    
}
