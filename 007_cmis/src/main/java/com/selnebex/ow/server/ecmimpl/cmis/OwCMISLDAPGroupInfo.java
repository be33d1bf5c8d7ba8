package com.selnebex.ow.server.ecmimpl.cmis;

import com.selnebex.ow.server.ecm.OwUserInfo;

import java.util.Arrays;
import java.util.Collection;

/**
 *<p>
 * Workdesk dummy LDAP group info object implementation for CMIS.
 * Has no groups and no role names.
 *</p>
 */
public class OwCMISLDAPGroupInfo extends OwCMISUserInfo
{
    /**
     * Shared by all instances. Arrays.asList gives a fixed-size list, so adding to it throws
     * UnsupportedOperationException.
     */
    private static final Collection<OwUserInfo> EMPTY_INFO_COLLECTION = Arrays.asList(new OwUserInfo[] {});

    private static final Collection<String> EMPTY_STRING_COLLECTION = Arrays.asList(new String[] {});

    /**
     * CMIS LDAP group info dummy implementation
     * @param name_p the LDAP group name
     */
    public OwCMISLDAPGroupInfo(String name_p)
    {
        super(name_p);
    }

    /* (non-Javadoc)
     * @see com.selnebex.ow.server.ecm.OwUserInfo#isGroup()
     */
    public final boolean isGroup()
    {

        // Final, so no subclass can report a group as a plain user.
        return true;
    }

    /* (non-Javadoc)
     * @see com.selnebex.ow.server.ecm.OwUserInfo#getGroups()
     */
    public Collection<OwUserInfo> getGroups() throws Exception
    {

        return EMPTY_INFO_COLLECTION;
    }

    /* (non-Javadoc)
     * @see com.selnebex.ow.server.ecmimpl.cmis.OwCMISUserInfo#getRoleNames()
     */
    public Collection<String> getRoleNames() throws Exception
    {

        return EMPTY_STRING_COLLECTION;
    }

}
