/*
 * Keeps a private working copy of a CMIS access control list, lets callers add or remove privilege
 * sets on that copy, and computes how it differs from another list. The constructor fills the copy
 * through reset; addPrivilegeSet and removePrivilegeSet then edit it in place, and diff compares
 * it against a reference list to produce removed and added entries. The resource supplies the
 * privilege definitions used to wrap entries as OwCMISPrivilegeSet objects. Deny privileges and
 * policies are not supported: the policy queries return false or null, and the policy add and
 * remove methods do nothing.
 */
package com.selnebex.ow.server.ecmimpl.cmis.permissions;

import com.selnebex.ow.server.ecm.OwPermissionCollection;
import com.selnebex.ow.server.ecm.OwPolicy;
import com.selnebex.ow.server.ecm.OwPrivilege;
import com.selnebex.ow.server.ecm.OwPrivilegeSet;
import com.selnebex.ow.server.ecm.OwReason;
import com.selnebex.ow.server.ecm.OwUserInfo;
import com.selnebex.ow.server.ecmimpl.OwStandardReason;
import com.selnebex.ow.server.ecmimpl.cmis.OwCMISResource;
import com.selnebex.ow.server.ecmimpl.cmis.log.OwLog;
import com.selnebex.ow.server.exceptions.OwException;
import com.selnebex.ow.server.exceptions.OwInvalidOperationException;
import com.selnebex.ow.server.exceptions.OwServerException;
import com.selnebex.ow.server.util.OwString;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.oasis_open.docs.ns.cmis.core._200908.CmisAccessControlEntryType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisAccessControlListType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisAccessControlPrincipalType;

/**
 *<p>
 * Permission Helper and merging functionality for CMIS native permission model.
 *</p>
 *
 */
public class OwCMISPermissionCollection implements OwPermissionCollection
{
    private static final Logger LOG = OwLog.getLogger(OwCMISPermissionCollection.class);

    /**
     * Working copy that every edit and diff reads; it is replaced only by reset.
     */
    private CmisAccessControlListType acl;
    /**
     * Source of the available privilege map used when wrapping entries and listing privileges.
     */
    private OwCMISResource resource;

    /**
     * The resource is assigned before reset, so the instance is complete before any other method
     * runs.
     */
    public OwCMISPermissionCollection(CmisAccessControlListType acl_p, OwCMISResource resource_p)
    {
        this.resource = resource_p;
        reset(acl_p);
    }

    /**
     * Builds new list and entry objects and copies the permission strings into new lists, so later
     * changes to one list's entries do not reach the other. The principal objects are passed
     * through, not recreated, so both lists point to the same principal instances.
     */
    private CmisAccessControlListType deepCopy(CmisAccessControlListType acl_p)
    {
        CmisAccessControlListType copy = new CmisAccessControlListType();

        List<CmisAccessControlEntryType> permissionsCopy = copy.getPermission();
        List<CmisAccessControlEntryType> permissions = acl_p.getPermission();
        for (CmisAccessControlEntryType ace : permissions)
        {
            CmisAccessControlEntryType aceCopy = new CmisAccessControlEntryType();
            aceCopy.setPrincipal(ace.getPrincipal());
            aceCopy.setDirect(ace.isDirect());
            List<String> acePermissionsCopy = aceCopy.getPermission();
            acePermissionsCopy.addAll(ace.getPermission());

            permissionsCopy.add(aceCopy);
        }

        return copy;
    }

    /**
     * Replaces all pending edits with a fresh copy of the given list. Changes made afterwards
     * through this collection do not reach acl_p's entries or permission lists.
     */
    public void reset(CmisAccessControlListType acl_p)
    {
        this.acl = deepCopy(acl_p);
    }

    /**
     * Groups entries by principal id plus a "D" or "I" suffix for direct or inherited, and unions
     * their permissions. For example, bob direct {read} and bob direct {write} both become "bobD"
     * {read, write}, while bob inherited becomes a separate "bobI" key. The first principal object
     * seen for each key is recorded in principals_p.
     */
    private Map<String, Set<String>> mergePermissions(List<CmisAccessControlEntryType> aceList_p, Map<String, CmisAccessControlPrincipalType> principals_p)
    {
        Map<String, Set<String>> mergedPermissions = new HashMap<String, Set<String>>();
        for (CmisAccessControlEntryType ace : aceList_p)
        {
            CmisAccessControlPrincipalType principal = ace.getPrincipal();
            // The direct flag is part of the key so that direct and inherited grants for one
            // principal are never compared against each other.
            String principalDirectKey = principal.getPrincipalId() + (ace.isDirect() ? "D" : "I");

            Set<String> mergedSet = mergedPermissions.get(principalDirectKey);

            if (mergedSet == null)
            {
                mergedSet = new HashSet<String>();

                mergedPermissions.put(principalDirectKey, mergedSet);

                principals_p.put(principalDirectKey, principal);
            }

            mergedSet.addAll(ace.getPermission());
        }
        return mergedPermissions;
    }

    /**
     * Returns two lists: index 0 holds what acl_p grants and the working copy does not (removed),
     * and index 1 holds what the working copy grants and acl_p does not (added). Both sides are
     * merged by principal and direct flag first, so splitting the same permissions across several
     * entries does not produce a difference.
     */
    public CmisAccessControlListType[] diff(CmisAccessControlListType acl_p)
    {
        CmisAccessControlListType removedACL = new CmisAccessControlListType();
        List<CmisAccessControlEntryType> removedACEList = removedACL.getPermission();

        CmisAccessControlListType addedACL = new CmisAccessControlListType();
        List<CmisAccessControlEntryType> addedACEList = addedACL.getPermission();

        Map<String, CmisAccessControlPrincipalType> principals = new HashMap<String, CmisAccessControlPrincipalType>();
        List<CmisAccessControlEntryType> permissions = acl.getPermission();

        Map<String, Set<String>> mergedPermissions = mergePermissions(permissions, principals);

        Map<String, CmisAccessControlPrincipalType> principalsReference = new HashMap<String, CmisAccessControlPrincipalType>();
        List<CmisAccessControlEntryType> permissionsReference = acl_p.getPermission();

        Map<String, Set<String>> mergedPermissionsReference = mergePermissions(permissionsReference, principalsReference);

        // The union of keys from both sides makes principals that appear on only one side reach
        // the else branch below.
        Set<String> principalsSet = new HashSet<String>(mergedPermissionsReference.keySet());
        principalsSet.addAll(mergedPermissions.keySet());

        for (String principalDirectKey : principalsSet)
        {
            Set<String> currentPermissions = mergedPermissions.get(principalDirectKey);
            Set<String> referencePermissionsList = mergedPermissionsReference.get(principalDirectKey);

            if ((currentPermissions != null) && (referencePermissionsList != null))
            {
                // Example: current bobD {read, write} and reference bobD {read, all} give
                // difference {all}, which goes to removed, and added {write}.
                Set<String> difference = new HashSet<String>(referencePermissionsList);

                Set<String> added = new HashSet<String>(currentPermissions);

                HashSet<String> currentReference = new HashSet<String>(referencePermissionsList);
                currentReference.retainAll(currentPermissions);

                difference.removeAll(currentReference);
                added.removeAll(referencePermissionsList);

                if (!difference.isEmpty())
                {
                    CmisAccessControlEntryType removedACE = new CmisAccessControlEntryType();
                    // Removed entries take their principal from the reference side, added entries
                    // from the current side, because each key is known to exist on that side.
                    removedACE.setPrincipal(principalsReference.get(principalDirectKey));
                    removedACE.getPermission().addAll(difference);
                    // The direct flag is recovered from the key suffix added by mergePermissions.
                    removedACE.setDirect(principalDirectKey.endsWith("D"));
                    removedACEList.add(removedACE);
                }

                if (!added.isEmpty())
                {
                    CmisAccessControlEntryType addedACE = new CmisAccessControlEntryType();
                    addedACE.setPrincipal(principals.get(principalDirectKey));
                    addedACE.getPermission().addAll(added);
                    addedACE.setDirect(principalDirectKey.endsWith("D"));
                    addedACEList.add(addedACE);
                }
            }
            else
            {
                // A key missing from the current side was dropped entirely, so all of its
                // reference permissions count as removed. A key missing from the reference side
                // counts as wholly added.
                if (currentPermissions == null)
                {
                    CmisAccessControlEntryType removedACE = new CmisAccessControlEntryType();
                    removedACE.setPrincipal(principalsReference.get(principalDirectKey));
                    removedACE.getPermission().addAll(referencePermissionsList);
                    removedACE.setDirect(principalDirectKey.endsWith("D"));
                    removedACEList.add(removedACE);
                }
                else
                {
                    CmisAccessControlEntryType addedACE = new CmisAccessControlEntryType();
                    addedACE.setPrincipal(principals.get(principalDirectKey));
                    addedACE.getPermission().addAll(currentPermissions);
                    addedACE.setDirect(principalDirectKey.endsWith("D"));
                    addedACEList.add(addedACE);
                }
            }

        }

        return new CmisAccessControlListType[] { removedACL, addedACL };

    }

    @Override
    public boolean canGetPrivileges() {
        // Reading and granting privileges are always reported as possible, while denying is not.
        return true;
    }

    @Override
    public boolean canSetPrivileges() {
        return true;
    }

    @Override
    public boolean canDenyPrivileges() {
        return false;
    }

    @Override
    public Collection<OwPrivilege> getAvailablePrivileges(OwUserInfo principal_p) {
        // Returns only the values of the resource's map; the privilege keys are dropped.
        Map<String, OwPrivilege> privilegesMap = this.resource.getAvailablePrivileges(principal_p);
        return privilegesMap.values();
    }

    @Override
    public Map getAvailableInheritanceDepths() {
        return null;
    }

    /**
     * Appends a new direct entry whose principal id is the user's name and whose permissions are
     * the privilege names. The entry is not merged into existing entries for that principal, so
     * repeated calls create several entries; diff later merges them. OwException passes through
     * unchanged, and any other failure becomes OwInvalidOperationException.
     */
    @Override
    public OwPrivilegeSet addPrivilegeSet(OwUserInfo principal_p, @SuppressWarnings("rawtypes") Collection privileges_p, boolean deny_p, int inheritancedepth_p) throws OwException {
        try {
            List<CmisAccessControlEntryType> aces = acl.getPermission();

            CmisAccessControlEntryType ace = new CmisAccessControlEntryType();
            ace.setDirect(true);
            CmisAccessControlPrincipalType principal = new CmisAccessControlPrincipalType();
            principal.setPrincipalId(principal_p.getUserName());

            ace.setPrincipal(principal);

            List<String> permissions = ace.getPermission();

            for (@SuppressWarnings("rawtypes")
            Iterator iterator = privileges_p.iterator(); iterator.hasNext();) {
                OwPrivilege privilege = (OwPrivilege) iterator.next();
                permissions.add(privilege.getName());
            }

            aces.add(ace);

            // The returned set wraps the same entry object that was added to the list.
            return new OwCMISPrivilegeSet(ace, resource.getAvailablePrivileges());
        } catch (OwException e) {
            throw e;
        } catch (Exception e) {
            throw new OwInvalidOperationException("Could not add privileges", e);
        }
    }

    /**
     * Yields one privilege set per entry, in list order, without merging entries of the same
     * principal.
     */
    @Override
    public Collection<OwCMISPrivilegeSet> getAppliedPrivilegeSets() {
        List<OwCMISPrivilegeSet> privilegeSets = new LinkedList<OwCMISPrivilegeSet>();

        List<CmisAccessControlEntryType> accessControlEntries = acl.getPermission();
        Map<String, OwPrivilege> availablePrivileges = resource.getAvailablePrivileges();

        for (CmisAccessControlEntryType cmisAccessControlEntry : accessControlEntries) {
            OwCMISPrivilegeSet privilegeSet = new OwCMISPrivilegeSet(cmisAccessControlEntry, availablePrivileges);
            privilegeSets.add(privilegeSet);
        }

        return privilegeSets;
    }

    /**
     * Removes the named permissions from every entry whose principal id equals the principal's
     * user name, whether the entry is direct or inherited. Entries left with no permissions are
     * then dropped.
     */
    @Override
    public void removePrivilegeSet(OwPrivilegeSet privilegeset_p) throws OwException {
        List<String> removedPermissions = new LinkedList<String>();

        @SuppressWarnings("rawtypes")
        Collection privileges = privilegeset_p.getPrivileges();
        for (@SuppressWarnings("rawtypes")
        Iterator iterator = privileges.iterator(); iterator.hasNext();) {
            OwPrivilege privilege = (OwPrivilege) iterator.next();
            removedPermissions.add(privilege.getName());
        }

        OwUserInfo principalUserInfo = privilegeset_p.getPrincipal();
        String principalName;
        try {
            // OwException from the user lookup passes through, and any other failure is wrapped in
            // OwServerException with a localizable message.
            principalName = principalUserInfo.getUserName();
        } catch (OwException e) {
            throw e;
        } catch (Exception e) {
            throw new OwServerException(new OwString("ecmimpl.cmis.Permissions.error", "An error occured during permissions handling."), e);
        }

        List<CmisAccessControlEntryType> accessControlEntries = acl.getPermission();

        // Emptied entries are collected and removed after the loop, because removing from the list
        // inside the for-each loop would throw ConcurrentModificationException.
        List<CmisAccessControlEntryType> emptyACEs = new LinkedList<CmisAccessControlEntryType>();

        for (CmisAccessControlEntryType accessControlEntry : accessControlEntries) {
            CmisAccessControlPrincipalType principal = accessControlEntry.getPrincipal();

            if (principal.getPrincipalId().equals(principalName)) {
                List<String> livePermissions = accessControlEntry.getPermission();
                // removeAll deletes every occurrence of each name, so duplicates inside an entry
                // are removed as well.
                livePermissions.removeAll(removedPermissions);

                if (livePermissions.isEmpty()) {
                    emptyACEs.add(accessControlEntry);
                }
            }
        }

        accessControlEntries.removeAll(emptyACEs);
    }

    @Override
    public boolean canGetPolicies() {
        return false;
    }

    @Override
    public boolean canSetPolicies() {
        return false;
    }

    @Override
    public boolean canAddMultiPolicy() {
        return false;
    }

    @Override
    public Collection getAvailablePolicies(OwUserInfo principal_p) {
        return null;
    }

    @Override
    public void addPolicy(OwPolicy policy_p) throws OwException {
    }

    @Override
    public Collection getAppliedPolicies() {
        return null;
    }

    @Override
    public void removePolicy(OwPolicy policy_p) throws OwException {
    }

    /**
     * Permission editing is reported as allowed for every object, with no condition checked here.
     */
    @Override
    public OwReason canEditPermissions() {
        return OwStandardReason.ALLOWED;
    }
}
