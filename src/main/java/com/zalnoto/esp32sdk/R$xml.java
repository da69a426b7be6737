package com.zalnoto.esp32sdk;

/**
 * XML resource ids, read at run time like the other R classes.
 */
public final class R$xml {
    private R$xml() {
    }

    /**
     * Refers to an XML resource by id. The field is non-final, so it is not a compile-time
     * constant.
     */
    public static int sdk_network_security_config = 2132017157;
}
