package com.selnebex.ow.eclipseconf.data;

/**
 *<p>
 * Class which represents a version info.
 *</p>
 */
public class OwcVersionImpl implements OwcIVersion
{
    /**
     * May be null. compareTo() handles that case, but the part getters do not.
     */
    private String version;
    /** the separator for version versionstrings */
    public static final char SEPARATOR    = '.';
    
    /** 
     * Create a new instance with the given Version. 
     * 
     * @param pVersion the version String.
     */
    public OwcVersionImpl(String pVersion)
    {
        version=pVersion;
    }
    
    /** 
     *  get the main version String without the fixpack String
     *  (everything before the last separator).
     */
    public String getReleaseVersion()
    {
        // Example: "4.1.2" gives "4.1". A version without a separator throws
        // StringIndexOutOfBoundsException.
        int pivot = version.lastIndexOf(SEPARATOR);
        return version.substring(0, pivot);
    }

    /** 
     * get the master version number (everything before the first separator).
     * 
     * @return String with the master version.
     */
    public String getMasterVersion()
    {
        // Example: "4.1.2" gives "4". A version without a separator throws.
        int pivot = version.indexOf(SEPARATOR);
        return version.substring(0, pivot);
    }
    
    /** 
     * get the last part of the version which is the number of the fixpack.
     */
    public String getFixpackVersion()
    {
        int pivot= version.lastIndexOf(SEPARATOR);
        // Example: "4.1.2" gives "2". Without a separator, the whole string is returned.
        return version.substring(pivot+1);
     }
    
    /** 
     * get the Version String. 
     */
    public String getVersion()
    {
        return version;
    }
    
    /** 
     * compare objects.
     * @param pObj the OwcIVersion object.
     * @return true if the current object is equals to pObj. 
     */
    public boolean equals(OwcIVersion pObj)
    {
        // Equality is exact string equality, so "4.1.2" and "4.01.2" differ.
        return (this.compareTo(pObj) == 0)?true:false;
    }
    
    /** 
     *compare objects.
     * 
     * @param pObj the OwcVersion object.
     * @return true if the current object is equals to pObj. 
     */
    public boolean equals(Object pObj)
    {
        // Only another OwcVersionImpl can be equal. hashCode() uses the same string, which keeps
        // the two consistent.
        if (this == pObj) return true;
        if (pObj instanceof OwcVersionImpl)
        {
            return equals((OwcIVersion) pObj);
        }
        return false;
    }
    
    public String toString()
    {
        StringBuffer retVal = new StringBuffer(this.getClass().toString());
        retVal.append(" -version = ");
        retVal.append(this.version);
        return retVal.toString();
    }
    
    public int hashCode()
    {
        return version == null ? 0 : version.hashCode();
    }
    
    /** 
     * Creates a new instance of an OwcVersionImpl {@link OwcVersionImpl} with a
     * decreased fixpack version String
     * of the current version object. <br>
     * e. g. the property fixpackVersion = 1 will be decrease to 0.
     * @return OwcVersionImpl {@link OwcVersionImpl}
     */
    public OwcVersionImpl getDecreasedFixpack()
    {
        String fixpack = getFixpackVersion(); 
        int fixpackNumber = 0;
        try
        {
            fixpackNumber = Integer.parseInt(fixpack);
            // The fixpack never goes below 0. Examples: "4.1.3" gives "4.1.2", "4.1.0" stays
            // "4.1.0", and "4.1.b" gives "4.1.0".
            if (fixpackNumber > 0)
            {
                fixpackNumber--;
            }
        }
        catch (NumberFormatException nfe)
        {
            // not a number, fixpack 0 is used
        }
        StringBuilder sb = new StringBuilder(getReleaseVersion());
        sb.append(SEPARATOR);
        sb.append(Integer.toString(fixpackNumber));
        return new OwcVersionImpl(sb.toString());
    }
    
    /**
     * create an OwcVersionImpl Object by the given Path String. 
     * If the Path String don't contains a version String 
     * then this method return null. <br>
     * <i>The first path segment of the form digits.digit.digits is used.</i>
     * 
     * @param pPath the visibility path String.
     * @return OwcVersionImpl {@link OwcVersionImpl} or null.
     */
    public static OwcVersionImpl createVersionFromPath(String pPath)
    {
        OwcVersionImpl retVal = null;
        // pPath must not be null.
        String[] parts = pPath.split("/");
        for (String part : parts)
        {
            // Matches optional digits, a dot, exactly one digit, a dot, and optional digits.
            // "4.1.2" matches but "4.10.2" does not. The first matching segment wins, and the
            // result is null if none matches.
            if (part.matches("([0-9]*\\.[0-9]\\.[0-9]*)"))
            {
                retVal = new OwcVersionImpl(part);
                break;
            }
        }
        return retVal;
    }

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(OwcIVersion o)
    {
        if(this.version == null) {
            // A null version sorts before every non-null one.
            return (o.getVersion() == null) ? 0 : -1;
        }else if(o.getVersion() == null){
            return 1;
        }else{
            // Lexicographic string comparison, so "10.0.0" sorts before "9.0.0".
            return this.version.compareTo(o.getVersion());
        }
    }
    
    /** 
     * check if the version is an alfresco version. <br>
     * The master version has to be at least 4, the release part at least 1
     * and the fixpack at least 1.
     * The version formart is: $StringNumber.$StringNumber.$StringNumber </br>
     * <tt>$StringNumber</tt> can be a number with only digits. 
     * @param version 
     * @return boolean 
     */
    public static boolean isAlfrescoVersion(OwcVersionImpl version){
        if (version.getVersion() != null)
        {
            // Any non-numeric part throws NumberFormatException. Example: "4.1.2" gives master 4,
            // release 1 and fixpack 2, which is true; "4.0.5" is false. With only two parts, the
            // master and release ids are the same number.
            int masterId = Integer.parseInt(version.getMasterVersion());
            String releaseVersion = version.getReleaseVersion();
            int releaseId = Integer.parseInt(releaseVersion.substring(
                            releaseVersion.lastIndexOf(SEPARATOR) + 1));
            int fixpackId = Integer.parseInt(version.getFixpackVersion());
            if(masterId >= 4
                   && releaseId >= 1
                   && fixpackId >= 1){
                return true;
            }
        }
        return false;        
    }
}
