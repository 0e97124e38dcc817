/* Stand-in for WebObjects' WOActionResults: anything an action may return that can become an HTTP response. */
package com.webobjects.appserver;

public interface WOActionResults {
	WOResponse generateResponse();
}
