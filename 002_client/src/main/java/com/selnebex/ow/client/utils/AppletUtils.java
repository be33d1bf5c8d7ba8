/*
 * Turns a URL not starting with "http" (in any case) into one under the applet's code base.
 */
package com.selnebex.ow.client.utils;

import java.applet.Applet;
import java.net.URI;
import java.net.URISyntaxException;

public class AppletUtils {

	public static String getURL(Applet applet, String url){
		URI uri = null; 
		String newURL = url;
		
		if(!url.toLowerCase().startsWith("http")){
			String codeBase = applet.getCodeBase().toString();
			System.out.println("Add codeBase ("+codeBase+") to URL ("+url+")");
		
			try {
				uri = new URI(codeBase+url);
				uri = uri.normalize();				
				newURL = uri.toString();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			System.out.println("New URL="+newURL);				
		}
		
		return newURL;
	}
}
