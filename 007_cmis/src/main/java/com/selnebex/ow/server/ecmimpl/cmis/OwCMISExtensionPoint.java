package com.selnebex.ow.server.ecmimpl.cmis;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Invocation handler for extension proxies.
 * Delegates calls to the extension or, if there is none, returns the configured null-extension result.
 */
class OwCMISExtensionPoint implements InvocationHandler
{
    private String id;
    private Object extension;
    private Class<?> extensionInterface;
    private Object nullExtensionResult;

    /**
     * @param id_p
     * @param extensionInterface_p
     * @param extension_p the extension to delegate to, can be <code>null</code>
     * @param nullExtensionResult_p result returned by all calls if there is no extension
     */
    public OwCMISExtensionPoint(String id_p, Class<?> extensionInterface_p, Object extension_p, Object nullExtensionResult_p)
    {
        this.id = id_p;
        this.extension = extension_p;
        this.extensionInterface = extensionInterface_p;
        this.nullExtensionResult = nullExtensionResult_p;
    }

    @Override
    public Object invoke(Object proxy_p, Method method_p, Object[] args_p) throws Throwable
    {
        // Without an extension, every method returns the same nullExtensionResult regardless of
        // its arguments.
        if (this.extension == null)
        {
            Class<?> returnType = method_p.getReturnType();
            // null passes for any return type. For a primitive return type, isAssignableFrom fails
            // against the boxed class, so a non-null default ends in the ClassCastException.
            if (this.nullExtensionResult == null || returnType.isAssignableFrom(this.nullExtensionResult.getClass()))
            {
                return this.nullExtensionResult;
            }
            else
            {
                throw new ClassCastException("Invalid default return type " + this.nullExtensionResult.getClass());
            }
        }
        else
        {
            // Exceptions thrown by the extension arrive wrapped in an InvocationTargetException.
            return method_p.invoke(this.extension, args_p);
        }
    }

    public Class<?> getExtensionInterface()
    {
        return extensionInterface;
    }

    public String getExtensionID()
    {
        return this.id;
    }
}
