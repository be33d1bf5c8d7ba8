package com.selnebex.ooa.cmis;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 *<p>
 * CMIS Document content data source.
 * </p>
 *
 */
public class OwCMISContentElementDataSource implements DataSource 
{
	private InputStream stream;
	private String mimeType;
	private String name;

	/**
	 * Encapsulates an input stream with its mime type and name in a data source that can be used as an activation DataHandler.
	 * @param stream_p
	 * @param name_p
	 * @param mimeType_p
	*/
	public OwCMISContentElementDataSource(InputStream stream_p,String name_p,String mimeType_p)
	{
		stream = stream_p;
		mimeType = mimeType_p;
		name = name_p;
	}

	public String getContentType() 
	{
		return mimeType == null ? "application/octet-stream" : mimeType;
	}

	public InputStream getInputStream() 
	{
		return stream;
	}

	public String getName() 
	{
		return name;
	}

	/**
	 * @throws IOException always
	 */
	public OutputStream getOutputStream() throws IOException 
	{
		throw new IOException("OwContentElementDataSource.getOutputStream: is not supported");
	}

}
