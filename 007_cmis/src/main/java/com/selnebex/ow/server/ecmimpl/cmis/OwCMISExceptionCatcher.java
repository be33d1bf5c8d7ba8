package com.selnebex.ow.server.ecmimpl.cmis;

import com.selnebex.ow.server.exceptions.OwAccessDeniedException;
import com.selnebex.ow.server.exceptions.OwException;
import com.selnebex.ow.server.exceptions.OwInvalidOperationException;
import com.selnebex.ow.server.exceptions.OwNotSupportedException;
import com.selnebex.ow.server.exceptions.OwObjectNotFoundException;
import com.selnebex.ow.server.exceptions.OwServerException;
import com.selnebex.ow.server.util.OwString;

import java.util.Locale;

import org.oasis_open.docs.ns.cmis.messaging._200908.CmisFaultType;
import org.oasis_open.docs.ns.cmis.ws._200908.CmisException;

/**
 *<p>
 * CMIS exception catcher.<br/>
 * Creates a respective {@link OwException} objects from a {@link CmisException} object.
 *</p>
 */
public class OwCMISExceptionCatcher
{
    // === members
    private CmisException cmisException;
    /**
     * May be null; localize() then returns the English default texts unchanged.
     */
    private Locale locale;

    /** message for the generated log exception */
    private String cmisFaultTypeLogMessage;
    /** message for the generated localized exception */
    private String cmisFaultTypeLocalMessage;

    /**
     * @param cmisException_p the cmis exception object to catch
     */
    public OwCMISExceptionCatcher(CmisException cmisException_p)
    {
        // With no locale, the "localized" messages are the same English texts as the log messages.
        this(cmisException_p, null);
    }

    /**
     * @param cmisException_p the cmis exception object to catch
     * @param locale_p the locale for text localization
     */
    public OwCMISExceptionCatcher(CmisException cmisException_p, Locale locale_p)
    {
        this.cmisException = cmisException_p;
        this.locale = locale_p;
        // Both messages are built eagerly here. The CmisException must therefore carry fault info
        // with a non-null type; otherwise construction fails with a NullPointerException.
        createCMISFaultTypeMessage();
    }

    /**
     * Create the fault type specific messages. 
     * The log messages are English and not localized. 
     */
    private void createCMISFaultTypeMessage()
    {
        // Each case sets both messages. The log text doubles as the default if the localization
        // key has no entry.
        CmisFaultType fault = this.cmisException.getFaultInfo();
        switch (fault.getType())
        {
        // fault type cases
            case CONSTRAINT:
                cmisFaultTypeLogMessage = "CMIS constraint fault!";
                cmisFaultTypeLocalMessage = localize("ecmimpl.cmis.OwCMISException.fault.message.constraint", cmisFaultTypeLogMessage);
                break;

            case NAME_CONSTRAINT_VIOLATION:
                cmisFaultTypeLogMessage = "CMIS name contstraint fault!";
                cmisFaultTypeLocalMessage = localize("ecmimpl.cmis.OwCMISException.fault.message.name.constraint.violation", cmisFaultTypeLogMessage);
                break;

            case CONTENT_ALREADY_EXISTS:
                cmisFaultTypeLogMessage = "Content already exists!";
                cmisFaultTypeLocalMessage = localize("ecmimpl.cmis.OwCMISException.fault.message.content.alreay.exists", cmisFaultTypeLogMessage);
                break;

            case FILTER_NOT_VALID:
                cmisFaultTypeLogMessage = "Invalid filter!";
                cmisFaultTypeLocalMessage = localize("ecmimpl.cmis.OwCMISException.fault.message.filter.not.valid", cmisFaultTypeLogMessage);
                break;

            case INVALID_ARGUMENT:
                cmisFaultTypeLogMessage = "Invalid argument!";
                cmisFaultTypeLocalMessage = localize("ecmimpl.cmis.OwCMISException.fault.message.invalid.argument", cmisFaultTypeLogMessage);
                break;

            case NOT_SUPPORTED:
                cmisFaultTypeLogMessage = "Not supported!";
                cmisFaultTypeLocalMessage = localize("ecmimpl.cmis.OwCMISException.fault.message.not.supported", cmisFaultTypeLogMessage);
                break;

            case OBJECT_NOT_FOUND:
                cmisFaultTypeLogMessage = "Object not found!";
                cmisFaultTypeLocalMessage = localize("ecmimpl.cmis.OwCMISException.fault.message.object.not.found", cmisFaultTypeLogMessage);
                break;

            case PERMISSION_DENIED:
                cmisFaultTypeLogMessage = "Permission denied!";
                cmisFaultTypeLocalMessage = localize("ecmimpl.cmis.OwCMISException.fault.message.permission.denied", cmisFaultTypeLogMessage);
                break;

            case RUNTIME:
                cmisFaultTypeLogMessage = "Runtime error!";
                cmisFaultTypeLocalMessage = localize("ecmimpl.cmis.OwCMISException.fault.message.runtime", cmisFaultTypeLogMessage);
                break;

            case STORAGE:
                cmisFaultTypeLogMessage = "CMIS storage problems!";
                cmisFaultTypeLocalMessage = localize("ecmimpl.cmis.OwCMISException.fault.message.storage", cmisFaultTypeLogMessage);
                break;

            // Reuses the generic not.supported key. The localized text matches NOT_SUPPORTED,
            // while the log keeps the stream-specific wording.
            case STREAM_NOT_SUPPORTED:
                cmisFaultTypeLogMessage = "ContentStream is not supported in this context (type/class)!";
                cmisFaultTypeLocalMessage = localize("ecmimpl.cmis.OwCMISException.fault.message.not.supported", cmisFaultTypeLogMessage);
                break;

            case UPDATE_CONFLICT:
                cmisFaultTypeLogMessage = "Update conflict!";
                cmisFaultTypeLocalMessage = localize("ecmimpl.cmis.OwCMISException.fault.message.update.conflict", cmisFaultTypeLogMessage);
                break;

            case VERSIONING:
                cmisFaultTypeLogMessage = "Versioning error!";
                cmisFaultTypeLocalMessage = localize("ecmimpl.cmis.OwCMISException.fault.message.versioning", cmisFaultTypeLogMessage);
                break;

            // Reached only for fault type constants not listed above.
            default:
                // not covered, just for safety
                cmisFaultTypeLogMessage = "Unspecified CMIS fault info type!";
                cmisFaultTypeLocalMessage = localize("ecmimpl.cmis.OwCMISException.fault.message.unspecified", "Unspecified CMIS fault info type!");
                break;

        }// switch fault type
    }

    /**
     * Localize if the locale is provided.
     * @param key_p
     * @param defaultText_p
     * @return the localized string or the default text if no locale is set
     */
    private String localize(String key_p, String defaultText_p)
    {
        // Without a locale the lookup is skipped entirely and the default text is returned as is.
        if (this.locale != null)
        {
            return OwString.localize(this.locale, key_p, defaultText_p);
        }

        return defaultText_p;
    }

    /**
     * @return a log message composed by fault type and the actual fault info message (raw English string)
     */
    public String getLogMessage()
    {
        CmisFaultType fault = this.cmisException.getFaultInfo();

        // Example: "Object not found! CMIS fault message is : no such id". A null fault message is
        // appended as the text "null".
        return cmisFaultTypeLogMessage + " CMIS fault message is : " + fault.getMessage();

    }

    /**
     * @return a localized fault type specific message.
     */
    public String getLocalizedFaultTypeMessage()
    {
        return this.cmisFaultTypeLocalMessage;
    }

    /**
     * Creates the respective (specialized) OwException object from the CMIS exception. 
     * Uses {@link #getLocalizedFaultTypeMessage()} as the (localized) message of the OwException.
     * @return the respective {@link OwException} object.
     */
    public OwException toOwException()
    {

        // The message is the fault type text alone, without the fault type suffix or the raw fault
        // message.
        return toOwException(getLocalizedFaultTypeMessage());
    }

    /**
     * Creates the respective (specialized) OwException object from the CMIS exception. 
     * Uses the provided (localized) message as the message of the OwException.
     * @return the respective {@link OwException} object.
     * @param message_p the main (localized) message to use as the OwException's message
     */
    public OwException toOwException(String message_p)
    {
        return toOwException(message_p, false);
    }

    /**
     * Creates the respective (specialized) OwException object from the CMIS exception. 
     * Uses the provided (localized) message and adds if possible the CMIS fault type message when creating the OwException.
     * @return the respective {@link OwException} object.
     * @param message_p the main (localized) message to use as the OwException's message
     * @param addCMISFaultTypeMessage_p if {@code true} the CMIS fault type specific message will be added.
     */
    public OwException toOwException(String message_p, boolean addCMISFaultTypeMessage_p)
    {
        CmisFaultType fault = this.cmisException.getFaultInfo();
        String message = message_p;
        // Example with message "Save failed": "Save failed CMIS fault is : Object not found! [no
        // such id]".
        if (addCMISFaultTypeMessage_p)
        {
            String faultLink = localize("ecmimpl.cmis.OwCMISException.cmis.fault.link", "CMIS fault is :");
            message = message + " " + faultLink + " " + getLocalizedFaultTypeMessage();
            // The bracketed raw server message is appended only when it is non-null and non-empty.
            if (fault != null && fault.getMessage() != null && !fault.getMessage().equals(""))
            {
                message = message + " [" + fault.getMessage() + "]";
            }

        }

        if (fault != null)
        {
            // Constraint, argument, filter, conflict and versioning faults map to invalid
            // operation. Both not-supported kinds map to not supported. Runtime, storage and
            // unknown faults map to server errors. The CmisException is always kept as the cause.
            switch (fault.getType())
            {
            // return OwException cases

                case CONSTRAINT:
                    return new OwInvalidOperationException(message, this.cmisException);

                case NAME_CONSTRAINT_VIOLATION:
                    return new OwInvalidOperationException(message, this.cmisException);

                case CONTENT_ALREADY_EXISTS:
                    return new OwInvalidOperationException(message, this.cmisException);

                case FILTER_NOT_VALID:
                    return new OwInvalidOperationException(message, this.cmisException);

                case INVALID_ARGUMENT:
                    return new OwInvalidOperationException(message, this.cmisException);

                case NOT_SUPPORTED:
                    return new OwNotSupportedException(message, this.cmisException);

                case OBJECT_NOT_FOUND:
                    return new OwObjectNotFoundException(message, this.cmisException);

                case PERMISSION_DENIED:
                    return new OwAccessDeniedException(message, this.cmisException);

                case RUNTIME:
                    return new OwServerException(message, this.cmisException);

                case STORAGE:
                    return new OwServerException(message, this.cmisException);

                case STREAM_NOT_SUPPORTED:
                    return new OwNotSupportedException(message, this.cmisException);

                case UPDATE_CONFLICT:
                    return new OwInvalidOperationException(message, this.cmisException);

                case VERSIONING:
                    return new OwInvalidOperationException(message, this.cmisException);

                default:
                    // not covered, just for safety
                    return new OwServerException(message, this.cmisException);

            }

        }
        // Used when there is no fault info, so the mapping above cannot apply.
        return new OwServerException(message, this.cmisException);
    }

    /**
     * Creates the respective (specialized) OwException object from the CMIS exception. 
     * Uses the provided (localized) OwString message as the message of the OwException.
     * @return the respective {@link OwException} object.
     * @param message_p the main (localized) message to use as the OwException's message
     */
    public OwException toOwException(OwString message_p)
    {
        // Same type mapping as the String overload, but the OwString is passed through unchanged
        // with no fault type suffix. Fault info must be non-null here.
        CmisFaultType fault = this.cmisException.getFaultInfo();

        switch (fault.getType())
        {
        // return OwException cases
            case CONSTRAINT:
                return new OwInvalidOperationException(message_p, this.cmisException);

            case NAME_CONSTRAINT_VIOLATION:
                return new OwInvalidOperationException(message_p, this.cmisException);

            case CONTENT_ALREADY_EXISTS:
                return new OwInvalidOperationException(message_p, this.cmisException);

            case FILTER_NOT_VALID:
                return new OwInvalidOperationException(message_p, this.cmisException);

            case INVALID_ARGUMENT:
                return new OwInvalidOperationException(message_p, this.cmisException);

            case NOT_SUPPORTED:
                return new OwNotSupportedException(message_p, this.cmisException);

            case OBJECT_NOT_FOUND:
                return new OwObjectNotFoundException(message_p, this.cmisException);

            case PERMISSION_DENIED:
                return new OwAccessDeniedException(message_p, this.cmisException);

            case RUNTIME:
                return new OwServerException(message_p, this.cmisException);

            case STORAGE:
                return new OwServerException(message_p, this.cmisException);

            case STREAM_NOT_SUPPORTED:
                return new OwNotSupportedException(message_p, this.cmisException);

            case UPDATE_CONFLICT:
                return new OwInvalidOperationException(message_p, this.cmisException);

            case VERSIONING:
                return new OwInvalidOperationException(message_p, this.cmisException);

            default:
                // not covered, just for safety
                return new OwServerException(message_p, this.cmisException);
        }
    }
}
