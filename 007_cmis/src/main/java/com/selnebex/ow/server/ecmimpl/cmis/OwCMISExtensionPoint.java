package com.selnebex.ow.server.ecmimpl.cmis;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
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
            // A primitive return type is checked as its boxed class. null passes for any return type.
            Class<?> returnType = MethodType.methodType(method_p.getReturnType()).wrap().returnType();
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
            // Exceptions thrown by the extension arrive wrapped in an InvocationTargetException and
            // are passed on unwrapped.
            try
            {
                return method_p.invoke(this.extension, args_p);
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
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
