package com.nokia.wtk.util;

/**
 * Holder of HTTP header name constants, extended by {@link HTTPHeader}.
 * No header name is used by the build, so it declares none.
 */
public interface HTTPHeaderNames
{
}
