/*
 * Holds LDAP parameters with defaults set in the constructor, though only version, base DN,
 * dereference policy and the bind credential can be read. LdapHelper's search passes the version,
 * base DN and certificate to bind when the policy is not anonymous.
 */
package com.pelvaro.ldap;

/**
 * Configure the Ldap parameters
 *
 */
public class LdapSettings
{

    private int port;
    private boolean followReferrals;
    private String authMethod;
    private int scope;
    private int timeLimit;
    private int derefPolicy;
    private String securityProtocol;
    private String filter;
    private String attributes;
    private String baseDn;
    private int version;

    /**
     * Bind credentials
     */
    private byte[] certificate;

    public LdapSettings()
    {
        this.port = 389;
        this.followReferrals = false;
        this.authMethod = "Authenticate";
        this.scope = 0;
        this.timeLimit = 0;
        this.derefPolicy = 2;
        this.securityProtocol = "SSL";
        this.filter = "objectclass=*";
        this.attributes = "*";
        this.baseDn = "";
        // The version defaults to 3 and is the value handed to bind.
        this.version = 3;
    }

    public int getVersion()
    {
        return this.version;
    }

    public String getBaseDn()
    {
        return this.baseDn;
    }

    public void setBaseDn(String dn)
    {
        this.baseDn = dn;
    }

    public int getDerefPolicy()
    {
        return this.derefPolicy;
    }

    /**
     * Returns the stored array itself, not a copy, and stays null until setCertificate is called.
     */
    public byte[] getCertificate()
    {
        return certificate;
    }

    public void setCertificate(byte[] certificate)
    {
        this.certificate = certificate;
    }

}
