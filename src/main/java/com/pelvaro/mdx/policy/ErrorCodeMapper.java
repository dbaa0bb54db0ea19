package com.pelvaro.mdx.policy;

import android.content.Context;

import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.plugins.Logging;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Error codes of the managed-app policies: each policy domain numbers its error enum from its own
 * base ((domain ordinal + 1) * 100), so a code names both the domain and the error. A subclass is
 * the policy of one domain: it checks its policy and handles its codes when the lock screen walks
 * the chain of raised codes.
 */
public abstract class ErrorCodeMapper {

    public enum ErrorDomain {
        LogonPolicies,
        LogonFailurePolicies,
        WorxHomePolicies,
        DeviceAppStatePolicies,
        NetworkPolicies,
        EncryptionPolicies,
        PolicyManagerPolicies,
        UpgradePolicies,
        SecureBrowsePolicies,
        ActivationPolicies,
        SessionPolicies,
        ResourceRefreshPolicies,
        IntunePolicies,
        MediaPolicies,
        ContainmentPolicies,
        TransitionPolicies
    }

    private static final int DOMAIN_SPAN = 100;

    /** Every code handed out so far, with its error, in code order. */
    private static final Map<Integer, Enum<?>> codes = new TreeMap<Integer, Enum<?>>();
    /** The policy that handles each domain's codes. */
    private static final Map<ErrorDomain, ErrorCodeMapper> handlers = new EnumMap<ErrorDomain, ErrorCodeMapper>(ErrorDomain.class);

    static {
        // The lock screen's own policies handle their domains from the start; a plugin may
        // register another handler for a domain.
        register(ErrorDomain.UpgradePolicies, new UpgradePolicy());
        register(ErrorDomain.WorxHomePolicies, new WorxHomePolicy());
        register(ErrorDomain.TransitionPolicies, new TransitionPolicy());
        register(ErrorDomain.ContainmentPolicies, new ContainmentPolicy());
    }

    protected final ErrorDomain domain;
    private final Class<? extends Enum<?>> errorClass;
    private int currentCode;

    protected ErrorCodeMapper(ErrorDomain domain, Class<? extends Enum<?>> errorClass) {
        this.domain = domain;
        this.errorClass = errorClass;
    }

    public static synchronized int getErrorCode(ErrorDomain domain, Enum<?> error) {
        int code = (domain.ordinal() + 1) * DOMAIN_SPAN + error.ordinal();
        codes.put(code, error);
        return code;
    }

    public static ErrorDomain domainOf(int code) {
        int index = code / DOMAIN_SPAN - 1;
        ErrorDomain[] domains = ErrorDomain.values();
        return index >= 0 && index < domains.length ? domains[index] : null;
    }

    /** Registers the policy that handles the domain's codes. */
    public static synchronized void register(ErrorDomain domain, ErrorCodeMapper handler) {
        handlers.put(domain, handler);
    }

    public static synchronized ErrorCodeMapper getHandler(int code) {
        ErrorDomain domain = domainOf(code);
        return domain == null ? null : handlers.get(domain);
    }

    public static synchronized List<ErrorCodeMapper> getHandlers() {
        return new ArrayList<ErrorCodeMapper>(handlers.values());
    }

    /** The codes handed out in the domain, through getErrorCodes(). */
    public static DomainCodes forDomain(ErrorDomain domain) {
        return new DomainCodes(domain);
    }

    public static final class DomainCodes {
        private final ErrorDomain domain;

        DomainCodes(ErrorDomain domain) {
            this.domain = domain;
        }

        public int[] getErrorCodes() {
            List<Integer> list = new ArrayList<Integer>();
            synchronized (ErrorCodeMapper.class) {
                for (Integer code : codes.keySet()) {
                    if (domainOf(code) == domain) {
                        list.add(code);
                    }
                }
            }
            int[] result = new int[list.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = list.get(i);
            }
            return result;
        }
    }

    /** Logs each raised code with its domain and error. */
    public static void reportErrors() {
        for (int code : ActivationStateManager.getErrorCodes()) {
            Enum<?> error;
            synchronized (ErrorCodeMapper.class) {
                error = codes.get(code);
            }
            Logging.getPlugin().Info("MDX-ErrorCodeMapper", "Error code " + code + " = " + domainOf(code) + "." + (error != null ? error.name() : "?"));
        }
    }

    public ErrorDomain getDomain() {
        return domain;
    }

    public int codeFor(Enum<?> error) {
        return getErrorCode(domain, error);
    }

    /** The error of a code of this domain (or of its index within the domain). */
    public Enum<?> errorFor(int code) {
        Enum<?>[] errors = errorClass.getEnumConstants();
        int index = code % DOMAIN_SPAN;
        return index < errors.length ? errors[index] : null;
    }

    /** The code of the chain link this policy is handling. */
    public int currentCode() {
        return currentCode;
    }

    /** A one-link chain for an error of this domain, carrying data for its handler. */
    public PolicyChain createChain(Enum<?> error, Object data) {
        PolicyChain chain = new PolicyChain(this, codeFor(error), null);
        chain.setData(data);
        return chain;
    }

    /** Handles one link of the chain of raised codes. */
    public void handle(ActivityHost host, PolicyChain chain) {
        currentCode = chain.getErrorCode();
        handleError(host, chain);
    }

    /** Checks the domain's policy and raises or clears its codes; nothing to check by default. */
    public void checkPolicy(Context context) {
    }

    /** Handles a raised code of this domain; by default the chain goes on to the next code. */
    public void handleError(ActivityHost host, PolicyChain chain) {
        chain.next(host);
    }

    /** The chain the transition to managed mode goes through; none by default. */
    public PolicyChain buildTransitionPolicy(Context context, List<Integer> blockingCodes) {
        return null;
    }
}
