package com.jacob.com;

/**
 * Stand-in for JACOB's Dispatch (stubs/office): a COM object of the Office/Notes model
 * (com.selnebex.ow.stubs.office). Property gets and method calls reach the model object's member method with the
 * name in upper case, since COM matches names without regard to case.
 */
public class Dispatch {

    /**
     * Answers a property get or a method call; model objects override it for their members.
     * @param name_p member name in upper case
     * @param args_p arguments as the caller passed them (Variant or plain Java values)
     * @return the result, a Variant or a plain value
     */
    protected Object member(String name_p, Object[] args_p) {
        throw new ComFailException("Unknown name: " + name_p);
    }

    public static Variant callN(Dispatch dispatchTarget_p, String name_p, Object[] args_p) {
        Object result = dispatchTarget_p.member(name_p.toUpperCase(), args_p);
        return result instanceof Variant ? (Variant) result : new Variant(result);
    }

    public static Variant get(Dispatch dispatchTarget_p, String name_p) {
        return callN(dispatchTarget_p, name_p, new Object[0]);
    }

    public static Variant call(Dispatch dispatchTarget_p, String name_p) {
        return callN(dispatchTarget_p, name_p, new Object[0]);
    }

    public static Variant call(Dispatch dispatchTarget_p, String name_p, Object arg_p) {
        return callN(dispatchTarget_p, name_p, new Object[] { arg_p });
    }
}
