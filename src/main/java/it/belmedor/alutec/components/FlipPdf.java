/*
 * Page component that serialises the current container's child file entries, each with its
 * alphanumeric id and its file URL in the page language, into a JSON array string for the
 * template.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

import java.util.Enumeration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlipPdf extends SteamBaseComponent {
	public FlipPdf(WOContext context) {
		super(context);
	}
	
	/**
	 * JSON array with the id and PDF URL of each child file that has a file in the current language.
	 */
    public String filesJSONArray(){
		JSONArray filesJSONArray = new JSONArray();
 		NSArray<XTContainer> files = c().children().file();
 		XTContainer container;
 		// A null file list yields the empty array "[]"; children with no file URL in the current
 		// language are skipped rather than emitted with a null URL.
 		if (files != null) {
 			for(Enumeration<XTContainer> e = files.objectEnumerator(); e.hasMoreElements();) {
 				container = e.nextElement();
 				JSONObject f = new JSONObject();
 				String p = container.theFileURL(languageCode());
 				if(p != null){
 					// Each put is wrapped on its own, so a failure on one key is printed and the
 					// object is still added with the other key.
 					try { f.put("parentId",container.alphanumericID()); } catch (JSONException e1) { e1.printStackTrace(); }
	 				try { f.put("pdf",p); } catch (JSONException e1) { e1.printStackTrace(); }
	 				filesJSONArray.put(f);
 				}
 			}
 		}
 		return filesJSONArray.toString();
    }
}
