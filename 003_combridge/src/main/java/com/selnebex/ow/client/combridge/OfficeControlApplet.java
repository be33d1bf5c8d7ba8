/*
 * Lists the documents open in a desktop application through a pluggable IActiveXProcessing module
 * and uploads chosen ones to a server. init reads the applet parameters, resolves the module class
 * by name, loads the native Jacob library once per JVM, then fills the on-screen list from
 * getDocumentNames. upload sends the selected entries to uploadFile, which gets each local File
 * from the module and posts it with HttpFileUpDownLoad, joining the returned server names with
 * ";". Public methods don't throw; they return null and keep a message for getErrorMessage, which
 * resetError clears or presets at each call.
 */
package com.selnebex.ow.client.combridge;

import com.selnebex.ow.client.utils.HttpFileUpDownLoad;
import com.selnebex.ow.client.utils.ProgressDialog;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.List;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.security.AccessController;
import java.security.PrivilegedAction;

public class OfficeControlApplet extends Applet
{
	private static final long serialVersionUID = -7720871873968263724L;

	/** use ; as seperator, because , can be part of the filename */
	private static final String SEPERATOR = ";";

	/** flag to check if dll was already loaded, prevents multiple loading, since library can only be loaded once by JVM */
	private static Boolean loadDLL = Boolean.FALSE;

	/** default app server local location and name of the DLL to load */
	public static final String DEFAULT_JACOB_DLL_PATH ="/jacob.dll";
    
    /** error message from the app */
	private String lastErrorMessage = null;
    
    /** name  of the IActiveXProcessing class to use */
    private String moduleClassName = null;    

    /** class  of the IActiveXProcessing class to use */
	private Class moduleClass = null;    

	/** local DLL file path names */
	private String jacobDLLPath = null;

	/** session string  to encode in URL */
	private String httpSession = null;

	/** URL string used to upload the file to the server */
	private String uploadURL = null;
	
	/**
	 * Set only from the "Debug" applet parameter; it controls whether debug() prints.
	 */
	private boolean debug = false;

	/** accessors for GetDocumentNamesAction and UploadFileAction */
	static Class getModuleClass(OfficeControlApplet applet_p) { return applet_p.moduleClass; }
	/**
	 * Package-level pass-throughs to private members; they add no logic of their own.
	 */
	static void setErrorMessage(OfficeControlApplet applet_p, String errorText_p) { applet_p.setErrorMessage(errorText_p); }
	static void setErrorMessage(OfficeControlApplet applet_p, Throwable e_p) { applet_p.setErrorMessage(e_p); }
	static String uploadFile2OWD(OfficeControlApplet applet_p, File file_p) throws Exception { return applet_p.uploadFile2OWD(file_p); }

	/**
	 * Callers split the string returned by uploadFile with this separator.
	 */
	public String getSeperator()
	{	
		return SEPERATOR;
	}
	
	/**
	 * gets the filenames of the opended documents
	 * @return the document name of null, if no document open
	 */
	public String[] getDocumentNames()
	{
		// If the library failed to load, resetError presets an error text, so that text can remain
		// even when names are returned.
		resetError();
		String [] result = null;
    	result = (String [])AccessController.doPrivileged
        (
            new PrivilegedAction()
            {
				public Object run()
				{
		            IActiveXProcessing office = null;
					try
					{

			            // Each call creates and initializes its own module instance and closes it
			            // in finally. If init could not resolve ModuleClass, moduleClass is null
			            // and the exception is caught below and reported through setErrorMessage.
			            office = (IActiveXProcessing)moduleClass.newInstance( );
			            office.init();		
			            int count = office.getFileCount();
			            // A count of zero or less yields null with a message, not an empty array.
			            if (count <=0)
			            {
			            	setErrorMessage("kein Dokument geöffnet");
			            	return null;
			            }
				        return office.getFileNames();
					} catch (Throwable e)
					{
						setErrorMessage(e);
						return null;
					}
					finally
					{
						try
						{
							office.close();
						}catch (Throwable e)
						{
							e.printStackTrace();
						}						
					}
				}
				            
            }
        );
    	
		return result;		
	}
	
	public String uploadFile(final String fileNames[])
	{
		resetError();			
		String result = null;
		// The dialog is created outside the privileged block and closed in its finally block.
		final ProgressDialog dlg = new ProgressDialog(this,"Uploading Files");		
		try
		{			
	    	result = (String)AccessController.doPrivileged
	        (
	            new PrivilegedAction()
	            {
					public Object run()
					{
			            IActiveXProcessing office = null;
			            File file = null;
			            String result = null;
						try
						{
				            office = (IActiveXProcessing)moduleClass.newInstance( );
				            office.init();										
				            // Files are handled in order; if one name has no File, null is
				            // returned even though earlier files were already uploaded. For names
				            // {"a.doc","b.doc"} uploaded as p1 and p2, the result is "p1;p2".
				            for (int i=0; i < fileNames.length; i++)
				            {
					            file = office.getFile(fileNames[i]);
					            if (file == null)
					            {
					            	setErrorMessage("Kein Dokument gefunden");
					            	return null;
					            }
					            dlg.setText("Uploading file "+file.getName());
						        String filePath = uploadFile2OWD(file);					            
					            // The first path replaces the initial null; later paths are
					            // prefixed with the separator.
					            if (i==0)
					            	result="";																		
					            else
						            result+=SEPERATOR;	
					            result+=filePath;
				            }
				            return result; 
						} catch (Throwable e)
						{
							setErrorMessage(e);
			            	return null;
						}
						finally
						{
							dlg.closeDialog();
							try
							{
								office.close();
							}catch (Throwable e)
							{
								e.printStackTrace();
							}
						}
					}
	            }
	        );
		}
		catch (Exception e)
		{
			setErrorMessage(e);
			return null;			
		}		
		return result;		
	}	
	
	private String uploadFile2OWD(File f) throws Exception
	{
        // A new uploader is built per file from uploadURL and httpSession as they are at call
        // time. On success the first returned name is the server-side path; on failure an
        // Exception is thrown, which uploadFile catches, stopping the remaining files.
        HttpFileUpDownLoad fileUpload = new HttpFileUpDownLoad(this.uploadURL,this.httpSession);
        String result = null;
        final boolean ok = fileUpload.uploadFiles(new File[]{f});
        if (ok)
        	result = (String)fileUpload.getFileNames().get(0);
        else
        	throw new Exception("Upload fehlgeschlagen: " + f.getName());
        return result;		
	}
	/**
	 * list of the open document names
	 */
	private List m_filelist = new List(4,true);

    /** System property name of the jacob DLL path , needed by Jacob class to load the DLL */
    public static final String JACOB_DLL_PATH = "jacob.dll.path";
    private static final String ERROR_TEXT = "Problem bei Ausführung des OfficeControlApplets!\n\nPrüfen Sie die lokalen Java Sicherheitseinstellungen, bzw.\nwenden Sie sich an den Administrator!\n";

    /**
     * Uploads the entries selected in m_filelist, a four-row list that allows multiple selection.
     * The uploadFile result and error are not checked; the page is reloaded from the refreshurl
     * parameter afterwards, and a malformed URL is only printed.
     */
    public void upload()
	{
		System.out.println("OfficeControlApplet.upload");
		String [] docnames = m_filelist.getSelectedItems();
		if (docnames != null && docnames.length >0)
		{
			this.uploadFile(docnames);
			String refreshurl = this.getParameter("refreshurl");
			try
			{
				this.getAppletContext().showDocument(new URL(refreshurl));
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
		}
	}    
  
    public void init()
    {                
        setLayout(new BorderLayout());
    	
        add(m_filelist,BorderLayout.CENTER);
		try
		{
			String debug = this.getParameter("Debug");
			// matches requires the whole value to be exactly "true"; it then turns on Jacob debug
			// output and commons-logging SimpleLog with HttpClient wire logging.
			if (debug!=null && debug.matches("true"))
			{
				this.debug = true;
				System.setProperty("com.jacob.debug","true");
				System.setProperty("org.apache.commons.logging.Log","org.apache.commons.logging.impl.SimpleLog");
				System.setProperty("org.apache.commons.logging.simplelog.showdatetime","true");
				System.setProperty("org.apache.commons.logging.simplelog.log.httpclient.wire","debug");
				System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.commons.httpclient","debug");	 				
			}		
			this.moduleClassName = this.getParameter("ModuleClass");
			try
			{
				// A missing class is only printed, leaving moduleClass null for later calls.
				this.moduleClass = Class.forName(this.moduleClassName);
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
			}
			
			this.jacobDLLPath = this.getParameter("JacobDLLPath");
			// The default is a resource path resolved against the classpath root by getResource in
			// loadJacobDLL.
			if (this.jacobDLLPath==null)
				this.jacobDLLPath = DEFAULT_JACOB_DLL_PATH;  
			
			// loadDLL is static and shared by every applet instance in the JVM; on false a load is
			// attempted and its result stored, so a failed load is retried on the next init.
			synchronized (loadDLL)
			{
				if (loadDLL == false)
				{
					debug("Load jacob.dll");		
					this.loadDLL = new Boolean(this.loadJacobDLL(this.jacobDLLPath));
				}
				else
				{
					debug("loadDLL=true .... jacob.dll NOT loaded again" );					
				}
			}
			
			// The session may later be replaced through setSessionToken.
			this.httpSession = this.getParameter("jSession");	
			this.uploadURL = this.getParameter("uploadURL");
					
		}
		catch (Exception e)
		{
			// Parameter or loading problems are stored, and init still goes on to fill the list.
			this.setErrorMessage(e);
		}
		
		// Null means no documents or an error; the list then stays empty.
		String [] docnames = getDocumentNames();
		if (docnames != null)
		{
			for (int i = 0; i < docnames.length; i++)
			{
				m_filelist.add(docnames[i]);				
			}		
		}
    }
	
    private boolean loadJacobDLL(String filePathName)
    {
        try
        {
			// When the property is already set, nothing is loaded and true is returned; the
			// property is set below after a successful load.
			String propertyDllPath = System.getProperty(JACOB_DLL_PATH);
			debug(JACOB_DLL_PATH + "="+ propertyDllPath);        
			if (propertyDllPath == null)
			{
		        // copy the DLL from the applet resources into a new private folder of the temp dir and load it from there
		        String tempDir = System.getProperty("java.io.tmpdir");
		        debug("Java TempDir="+ tempDir);

		        URL res = OfficeControlApplet.class.getResource(filePathName);
		        System.out.println("res: "+res+", filePathName: "+filePathName);
		        InputStream inputStream = res.openStream();                 
		        
		        File originalFile = new File(filePathName);
		        String originalFileName = originalFile.getName();          
		        
		        // createTempDirectory makes a new uniquely named folder on each call, and the DLL
		        // keeps its original file name inside it.
		        File temporaryDll = new File(Files.createTempDirectory(new File(tempDir).toPath(), "jacob").toFile(), originalFileName);
		        System.out.println("temporaryDll: "+temporaryDll+", originalFileName: "+originalFileName);
		        if (!(temporaryDll.exists()))
		        {
		            FileOutputStream outputStream = new FileOutputStream(temporaryDll);
		            System.out.println("copy");
		            byte[] array = new byte[8192];
		            // Copies the resource in 8192-byte chunks until read returns -1.
		            for (int i = inputStream.read(array); i != -1; i = inputStream.read(array))
		            {
		                outputStream.write(array, 0, i);
		            }
		            outputStream.close();
		        }
		        
		        debug("System.load("+temporaryDll.getAbsolutePath()+")");
				System.out.println("load: "+temporaryDll.getAbsolutePath());
		        // System.load needs an absolute path; the property set next points Jacob at the
		        // same file.
		        System.load(temporaryDll.getAbsolutePath());
				System.out.println("loaded: ");		        
		        debug("set "+JACOB_DLL_PATH+"="+temporaryDll.getAbsolutePath());
		        System.setProperty(JACOB_DLL_PATH, temporaryDll.getAbsolutePath());
		        debug("load jacob.dll finished");		        
			}
			return true;        
        }
		catch (UnsatisfiedLinkError linkE)
		{
		    // A link failure gets its own message; any other Throwable gets the generic text, and
		    // both cases return false.
		    this.setErrorMessage("Problem loading DLL - maybe msvcr80.dll is mising!\n"+linkE.getMessage());            
		}
        catch (Throwable e)
		{
			setErrorMessage(e);
		}
        return false;
    }    
     
  
	/**
	 * 
	 * @return last error message, null if no error occured
	 */
	public String getErrorMessage()
	{
		return lastErrorMessage;
	}
	
	private void resetError()
	{
		// Called at the start of each public query, so getErrorMessage reports only the latest
		// call.
		lastErrorMessage = null;
		if (loadDLL == false)
		{
			lastErrorMessage = "Jacob-DLL konnte nicht geladen werden.\nMöglicherweise fehlt eine Java-Sicherheitseinstellung. Bitte wenden Sie sich an den Administrator."; 
		}
		
	}
	
    private void setErrorMessage(String errorText)
   	{
    	System.out.println(errorText);
   		this.lastErrorMessage = errorText;		
   	}
	
	/**
	 * Prefixes the generic hint ERROR_TEXT to the exception message.
	 */
	private void setErrorMessage(Throwable e)
	{
		e.printStackTrace();
		this.setErrorMessage(ERROR_TEXT + "\n" + e.getMessage());			
	}


	/**
	 * sets the session token for the comunication between applet and webapplication
	 * @param token
	 */
	public void setSessionToken(String token)
	{
		// Later uploads use this token, since uploadFile2OWD reads httpSession on each call.
		this.httpSession = token;		
	}
	
	private void debug(String text)
	{
		// Output goes to the console only when the Debug parameter was "true".
		if (this.debug)
			System.out.println("Debug: "+text);
	}

	
}
