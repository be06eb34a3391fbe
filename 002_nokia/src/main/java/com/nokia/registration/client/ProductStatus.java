package com.nokia.registration.client;

/**
 * Represents the current status of the product.
 *
 */

public final class ProductStatus extends com.nokia.wtk.util.Enum {
    /**
     * Each status is a single instance behind a private constructor, so Registration compares
     * statuses with ==.
     */
    public final static ProductStatus FIRST_RUN = new ProductStatus("FIRST_RUN");

    public final static ProductStatus FREE_TRIAL = new ProductStatus("FREE_TRIAL");

    public final static ProductStatus EXPIRED = new ProductStatus("EXPIRED");

    public final static ProductStatus REGISTERED = new ProductStatus("REGISTERED");


    /**
     * Creates a new ProductStatus.
     *
     * @param name
     *            the name of the product status.
     */
    private ProductStatus(String name) {
        super(name);
    }
}
