package com.nokia.themes.app;

/**
 * A row of the {@link DeployTable}: the component that shows one device,
 * a {@link HeaderRow} for an installed device or a {@link DeviceRow} for
 * one of its running instances.
 */
interface DeployPanelRow {

    /**
     * Releases what the row holds once the table no longer shows it.
     */
    public void dispose();
}
