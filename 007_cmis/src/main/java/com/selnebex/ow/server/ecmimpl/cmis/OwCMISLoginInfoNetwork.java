package com.selnebex.ow.server.ecmimpl.cmis;

import com.selnebex.ow.server.exceptions.OwException;

import java.util.HashMap;

/**
 *<p>
 * Allows to have collection of Properties in one single method.<br />
 * Contains only one method to fill up a given map.
 *</p>
 */
public interface OwCMISLoginInfoNetwork
{
    /**
     * Init map with key-value pairs, which are need to connect
     * @param loginMap_p
     * @throws OwException
     */
    void initLoginMap(HashMap<String, String> loginMap_p) throws OwException;
}
