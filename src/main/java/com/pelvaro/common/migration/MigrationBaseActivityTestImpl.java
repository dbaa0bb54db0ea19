/*
 * Minimal subclass with no export step, a fixed product name and a null target package, so a
 * connected download tap goes straight to launchUninstall.
 */
package com.pelvaro.common.migration;

public class MigrationBaseActivityTestImpl extends MigrationBaseActivity {

    @Override
    protected boolean isExportRequired() {
        return false;
    }

    @Override
    protected void startExport() {

    }

    @Override
    protected String getProductName() {
        return "Test Package 123";
    }

    @Override
    protected String getTargetPackage() {
        return null;
    }
}
