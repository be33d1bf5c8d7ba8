/*
 * Uploads files as a multipart POST and downloads one file by GET from a fixed URL, both carrying
 * the same session string. That string is always sent as the Cookie header and, when it has no
 * ';', is also appended to the URL as a path parameter. The name in an accepted upload reply is
 * collected for getFileNames. HTTP and I/O exceptions are caught, printed and turned into a false
 * return.
 */
package com.selnebex.ow.client.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;

public class HttpFileUpDownLoad {

	private String url = null;
	private String session = null;
	
	/**
	 * Gains at most one entry per uploadFiles call and is never cleared, so names build up across
	 * calls.
	 */
	private ArrayList fileNames = new ArrayList();
	
	public HttpFileUpDownLoad(String url, String session){
		this.url = url;
		this.session = session;
	}
	
	public boolean uploadFiles(File[] files) {

		boolean bRet = true;
		PostMethod filePost = null;		
		File file = null;
		
		// One part per file, each named by the file's own name.
		Part[] parts = new Part[files.length];

		try {
			
		    // add JSESSIONID to the URI
			String requestURL = url;
			String jsessionID = "";
			
			// a session string without ';' is taken as the plain session id
			String[] authToken = session.split(";");			
			// E.g. session "ABC123" makes requestURL url + ";ABC123", while "JSESSIONID=x; y=z"
			// splits in two and leaves the URL unchanged.
			if(authToken.length == 1){
				jsessionID = session;
				// add jsessionid to url
				requestURL += ";" + jsessionID;
			}
			
			HttpClient client = new HttpClient();
			filePost = new PostMethod(requestURL);
					
			Header h = new Header();
			h.setName("Cookie");
			h.setValue(this.session);
			filePost.addRequestHeader(h);			
			
			for (int i = 0; i < files.length; i++) {
				
				file = files[i];
				parts[i] = new FilePart(file.getName(), file);
				
			}
			filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost.getParams()));
			
			// execute request
			int status = client.executeMethod(filePost);
			// A non-200 status is only logged; the body is still read and parsed below.
			if (status != HttpStatus.SC_OK) {
				System.err.println("Method failed: "+ filePost.getStatusLine());
			}	
			// Read the response body.
			byte[] responseBody = filePost.getResponseBody();
			// Deal with the response.
			// Use caution: ensure correct character encoding and is not binary data			
			String response = new String(responseBody);
			
			System.out.println(response);
			
			// get file registration string
			String s[] = response.split("=");
			// Needs a reply with exactly one '=' whose left piece is "filename": "filename=doc1"
			// adds "doc1", anything else returns false. Only one name is recorded per call,
			// however many files were sent.
			if((s.length == 2) && (s[0].matches("filename"))){	
				fileNames.add(s[1]);				
			} else {
				bRet = false;
			}
					
	
		} catch (HttpException e) {
			bRet = false;
			System.err.println("Fatal protocol violation: " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			bRet = false;
			System.err.println("Fatal transport error: " + e.getMessage());
			e.printStackTrace();
		} finally {
			// Release the connection.
			if(filePost != null)
				filePost.releaseConnection();		
		}
			
		return bRet;
	}
	
	/**
	 * Writes the body of GET url?dmsid=<dmsID> into file, creating or overwriting it. A non-200
	 * response is logged, but its body is still written and true is still returned.
	 */
	public boolean downloadFile(File file, String dmsID) {
		boolean bRet = true;
		
		GetMethod fileGet = null;
		InputStream inStream = null;
		BufferedOutputStream outStream = null;
						
		try {
			
			// add JSESSIONID to the URI
			String requestURL = url;
			String jsessionID = "";
			
			// a session string without ';' is taken as the plain session id
			String[] authToken = this.session.split(";");			
			if(authToken.length == 1){
				jsessionID = this.session;
				// add jsessionid to url
				requestURL += ";" + jsessionID;
			}			
			
			HttpClient client = new HttpClient();
						
			// dmsID is appended as given, after the optional session part, e.g.
			// url;ABC123?dmsid=42.
			fileGet = new GetMethod(requestURL + "?dmsid=" + dmsID);
						
			Header h = new Header();
			h.setName("Cookie");
			h.setValue(this.session);
			fileGet.addRequestHeader(h);
			
			// execute request
			int status = client.executeMethod(fileGet);
			if (status != HttpStatus.SC_OK) {
				System.err.println("Method failed: "+ fileGet.getStatusLine());
			}	
			
			// open input stream
			inStream = fileGet.getResponseBodyAsStream();
			// open outputstream
			outStream = new BufferedOutputStream(new FileOutputStream(file));
			
			byte[] buffer = new byte[1024];
			int len = 0;
			
			// Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
			while((len = inStream.read(buffer)) != -1){
				outStream.write(buffer, 0, len);
			}
			
			outStream.flush();
						
		} catch (HttpException e) {
			bRet = false;
			System.err.println("Fatal protocol violation: " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			bRet = false;
			System.err.println("Fatal transport error: " + e.getMessage());
			e.printStackTrace();
		} finally {
			// Release the connection.
			if(fileGet != null)
				fileGet.releaseConnection();
			
			// Close failures are swallowed so they cannot change the result already set.
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
				}
			}	    
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
				}
			}
		}
		
		return bRet;
	}	
	
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList getFileNames() {
		return fileNames;
	}
	
}
