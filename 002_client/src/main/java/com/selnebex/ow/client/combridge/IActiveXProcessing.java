package com.selnebex.ow.client.combridge;

import com.jacob.com.ComFailException;

import java.io.File;
import java.io.IOException;

/**
 * Class implements the methods needed to upload the documents as content of the active work spaces document.<br>
 * The methods returns the name of the active document or the actual file path of the document, so that the file can be transfer via HTTP.
 * If no document is active, all methods returns null<br><br>
 * <b>Note:</b> Important is, every method must call the init method before and call the close method at the end.<br><br>
 * <b>Templates for your implementation:</b><br>
 * The methods to access a Microsoft Word or an Excel application, are quite same<br>
 * Execute:<br> 
 * <code>getFileNames()</code><br> 
 * to get the names of the actual opened document<br>
 * Execute:<br> 
 * <code>getFile(fileName)</code><br> 
 * to get a File Object to access the content of the opened document<br>
 * If a new instance of the required application is to be createt, use the method:<br>
 * <code>The used COM instance ActiveXComponent instance = ActiveXComponent.createNewInstance(ApplicationName);</code><br>
 * The method connectToActiveInstance, used in the default implementation, connects to an existing application session.
 */
public interface IActiveXProcessing {

    /** 
     * Method to Init some resources 
     * Every method of class must call the init method before and call the close method at the end.
     */
    public void init();

    /** 
     * Method to close the used resources 
     * Every method of class must call the init method before and call the close method at the end.
     */
    public void close();

    /**
     * Get the count of the documents, in which the active document is stored
     * @return int the count of the opened documents. If no document is open, the return value is 0.
     */
    public int getFileCount();

    /**
     * Get the names of the opened documents, in every application it could be different<br>
     * The behaviour of application like Word could be different to applications like Excel, database session.<br>
     * At this moment it looks like:<br>
     * - Open and save a Word document<br> 
     *   => the name of the saved document"path\\name.doc" is returned.<br> 
     * - Open a new word document, but do not saved it<br>
     *   => "Document1.doc" is returned.<br> 
     * - Open and save two Word documents<br>
     *   => always the name of the last saved document "path\\name.doc" is returned.<br>
     * @return the names of opened documents, names are only the actual file names "path\\fileName"
     */
    public String[] getFileNames();

    /**
     * Get the file of the requested opened document.
     * @param fileName the File is requested for
     * @return File of the opened document
     */
    public File getFile(String fileName) throws ComFailException, IOException;
}
