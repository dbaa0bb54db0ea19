/*
 * Decides whether other apps are trusted by comparing their signing-certificate hashes from
 * PackageSignatureHasher with the fixed set from TrustedAppCertHashProvider. Callers can list
 * trusted installed packages, check the app behind a content provider URI, or check a calling
 * package name. In a debug build, as BuildUtils reports it, resolved providers and all callers
 * pass without hashing, and the package list comes from TrustedPackageSet instead of a scan of
 * installed packages. Collaborators are fetched lazily from the Koin root scope.
 */
package com.pelvaro.authmanagerlite.sso;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.events.BuildUtils;
import com.pelvaro.authmanagerlite.contracts.Logger2;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class CertHashUtils implements AmlKoinComponent {

    private final String tag = "CertHashUtils";
    /**
     * Each delegate resolves its dependency from Koin on first access and reuses it afterwards.
     */
    private final Lazy buildUtils$delegate;
    private final Lazy logger$delegate;
    private final Lazy debugTrustedAppsProvider$delegate;
    private final Lazy trustedAppCertHashProvider$delegate;
    private final Lazy appCertHashGenerator$delegate;

    /**
     * In a debug build the set comes from TrustedPackageSet; otherwise each installed package is
     * kept if any of its hashes is trusted. This app's package is removed after either branch, so
     * {a, b, self} is returned as {a, b}.
     */
    public final Set<String> getTrustedPackages(Context context) {
        String currentPackage = citrix.android.content.Context.getPackageName(context);
        final HashSet<String> it;
        if (this.getBuildUtils().isDebugBuild()) {
            it = this.getDebugTrustedAppsProvider().getTrustedPackages();
        } else {
            it = this.collectTrustedPackages(context);
        }

        it.remove(currentPackage);
        return (Set<String>) it;
    }

    public final boolean isProviderTrusted(Context context, Uri uri) {
        PackageManager packageManager = citrix.android.content.Context.getPackageManager(context);
        // 131072 = MATCH_ALL, 65536 = MATCH_DEFAULT_ONLY
        int flags;
        if (this.getBuildUtils().isMarshmallowOrAbove()) {
            flags = 131072;
        } else {
            flags = 65536;
        }

        // An authority that resolves to no provider gives null, which the check below treats as
        // untrusted.
        ProviderInfo providerInfo = citrix.android.content.pm.PackageManager.resolveContentProvider(packageManager, uri.getAuthority(), flags);
        this.getLogger().info(tag, "!@ provider package?  " + (providerInfo != null ? providerInfo.packageName : null));
        if (providerInfo == null) {
            return false;
        } else {
            // Debug builds accept any resolved provider; other builds require the provider's
            // package to have a trusted signature hash.
            return !this.getBuildUtils().isDebugBuild() ? this.matchesSignature(context, providerInfo.packageName) : true;
        }
    }

    /**
     * Checks stop at the first true: debug build, then the caller being this app, then a signature
     * match; a hashing error is logged and counts as untrusted.
     */
    public final boolean isCallerTrusted(Context context, Uri uri, String packageName) {
        return this.getBuildUtils().isDebugBuild() || this.isOwnPackage(context, packageName) || this.isDebugProviderTrusted(context, uri, packageName);
    }

    /**
     * A null package name gives false; a null context compares against null, which also gives
     * false for any name.
     */
    public final boolean isOwnPackage(Context context, String packageName) {
        return packageName != null
                && packageName.equals(context != null ? citrix.android.content.Context.getPackageName(context) : null);
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
    }

    private final TrustedPackageSet getDebugTrustedAppsProvider() {
        return (TrustedPackageSet) this.debugTrustedAppsProvider$delegate.getValue();
    }

    private final BuildUtils getBuildUtils() {
        return (BuildUtils) this.buildUtils$delegate.getValue();
    }

    private final Logger2 getLogger() {
        return (Logger2) this.logger$delegate.getValue();
    }

    private final TrustedAppCertHashProvider getTrustedAppCertHashProvider() {
        return (TrustedAppCertHashProvider) this.trustedAppCertHashProvider$delegate.getValue();
    }

    private final PackageSignatureHasher getAppCertHashGenerator() {
        return (PackageSignatureHasher) this.appCertHashGenerator$delegate.getValue();
    }

    /**
     * Looks up the hashes of the named package; nothing is caught here, so exceptions reach the
     * caller.
     */
    private final boolean matchesSignature(Context context, String packageName) {
        return this.hasMatchingSignature(this.getAppCertHashGenerator().getPackageSignatureHashes(context, packageName), this.getTrustedAppCertHashProvider().getHashes(), packageName);
    }

    /**
     * Returns false without hashing when uri, context or package name is null.
     */
    private final boolean isDebugProviderTrusted(Context context, Uri uri, String packageName) {
        boolean result = false;
        if (uri != null && context != null && packageName != null) {
            try {
                result = this.matchesSignature(context, packageName);
            } catch (Exception exception) {
                this.getLogger().error(tag, exception.getMessage() + "  error? " + exception);
            }
        }

        return result;
    }

    private final boolean isPackageTrusted(String packageName, PackageInfo packageInfo) {
        return this.hasMatchingSignature(this.getAppCertHashGenerator().computeSignatureHashes(packageName, packageInfo), this.getTrustedAppCertHashProvider().getHashes(), packageName);
    }

    /**
     * Stops at the first hash present in the trusted set and logs once. For hashes [7, 42] and
     * trusted {42} it returns true on the second element; an empty list gives false.
     */
    private final boolean hasMatchingSignature(List<Integer> signatures, Set<Integer> trustedAppCertHashes, String packageName) {
        boolean result = false;
        Iterator<Integer> iterator = signatures.iterator();

        while (iterator.hasNext()) {
            if (trustedAppCertHashes.contains(Integer.valueOf(((Number) iterator.next()).intValue()))) {
                this.getLogger().info(tag, "Got matching signature for " + packageName);
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Keeps each installed package with at least one trusted hash, in a new set the caller may
     * change.
     */
    private final HashSet<String> collectTrustedPackages(Context context) {
        HashSet<String> allowedAppsInstalled = new HashSet<>();
        Iterator<PackageInfo> iterator = this.getInstalledPackageInfos(context).iterator();

        while (iterator.hasNext()) {
            PackageInfo it = iterator.next();
            String packageName = it.packageName;
            if (this.isPackageTrusted(packageName, it)) {
                allowedAppsInstalled.add(it.packageName);
            }
        }

        return allowedAppsInstalled;
    }

    private final Set<PackageInfo> getInstalledPackageInfos(Context context) {
        PackageManager packageManager = citrix.android.content.Context.getPackageManager(context);
        List<PackageInfo> installedPackages;
        // The flag differs by platform level so that the returned PackageInfo entries carry
        // signature data either way.
        if (this.getBuildUtils().isPieOrAbove()) {
            // GET_SIGNING_CERTIFICATES
            installedPackages = citrix.android.content.pm.PackageManager.getInstalledPackages(packageManager, 134217728);
        } else {
            // GET_SIGNATURES
            installedPackages = citrix.android.content.pm.PackageManager.getInstalledPackages(packageManager, 64);
        }

        return kotlin.collections.CollectionsKt.toSet((Iterable) installedPackages);
    }

    /**
     * The root scope is fetched now, but each dependency is resolved only on first use; a null
     * qualifier and null parameters request the default binding of each type.
     */
    public CertHashUtils() {
        org.koin.core.qualifier.Qualifier qualifier = null;
        kotlin.jvm.functions.Function0 parameters = null;
        this.buildUtils$delegate = LazyKt.lazy(new CertHashBuildUtilsProvider(this.getKoin().getRootScope(), qualifier, parameters));
        this.logger$delegate = LazyKt.lazy(new CertHashLoggerProvider(this.getKoin().getRootScope(), qualifier, parameters));
        this.debugTrustedAppsProvider$delegate = LazyKt.lazy(new CertHashDebugProvider(this.getKoin().getRootScope(), qualifier, parameters));
        this.trustedAppCertHashProvider$delegate = LazyKt.lazy(new CertHashTrustedProviderProvider(this.getKoin().getRootScope(), qualifier, parameters));
        this.appCertHashGenerator$delegate = LazyKt.lazy(new CertHashGeneratorProvider(this.getKoin().getRootScope(), qualifier, parameters));
    }
}
