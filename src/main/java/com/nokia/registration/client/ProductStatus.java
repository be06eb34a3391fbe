/*
 * Defines the four fixed product statuses as single shared instances of Enum, which callers
 * compare by identity; the private constructor stops any other instance from being made.
 */
package com.nokia.registration.client;

import com.nokia.wtk.util.Enum;

/**
 * Enumerated class for the various product statuses.
 */
public final class ProductStatus
  extends Enum
{
    public static final ProductStatus FIRST_RUN = new ProductStatus("FIRST_RUN");
    public static final ProductStatus FREE_TRIAL = new ProductStatus("FREE_TRIAL");
    public static final ProductStatus EXPIRED = new ProductStatus("EXPIRED");
    public static final ProductStatus REGISTERED = new ProductStatus("REGISTERED");

    private ProductStatus(String status) { super(status); }
}
