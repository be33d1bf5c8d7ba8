package com.selnebex.ooa.databatch;

/**
 *<p>
 * Data job CMIS base type enumeration. 
 * Represents the job CMIS base type restrictions.
 * It specifies the CMIS base type for  run-time created {@link OwObjectData} objects.   
 * At the moment the {@link OwDataJob} implementations may specify whether the {@link OwObjectData} 
 * they create are documents or folders.  
 *</p>
 */
public enum OwCMISBaseType
{
    DOCUMENT, FOLDER
}
