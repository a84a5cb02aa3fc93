package com.a.function;

/**
 * Function of five arguments of the same type that returns an int.
 */
public interface FiveArgFunction<F>{

    /**
     * All five arguments share type F.
     */
    public abstract int apply(F a,F b,F c,F d,F e);
}
