/*
 * Carries the outcome of one MAMServices operation: a single untyped payload, an optional
 * exception, the device state, the app state and a separate data object. Each typed getter checks
 * the payload's runtime class and returns it cast, or null when the payload is another type. A
 * caller therefore asks for the document it expects and gets null otherwise.
 */
package com.pelvaro.sdk.mamservices.api;

import com.pelvaro.sdk.apputils.model.AppState;
import com.pelvaro.sdk.apputils.model.Policies;
import com.pelvaro.sdk.mamservices.exception.MAMServicesException;
import com.pelvaro.sdk.mamservices.model.EnrollmentConfig;

import java.io.Serializable;

/**
 * Class that retains the result of calling MAMServices operations.
 *
 */
public class MAMServicesResponse implements Serializable {
    /**
     * Defaults to UNKNOWN, and appState defaults to a fresh AppState, so a new response reports
     * neither as null unless a setter passes null.
     */
    private MAMServices.DeviceState deviceState = MAMServices.DeviceState.UNKNOWN;
    private AppState appState = new AppState();
    private Object payload;
    private MAMServicesException mamServicesException;

    private Object dataObject;

    /**
     * Leaves payload null, so every typed getter returns null for this response.
     */
    @SuppressWarnings("unused")
    public MAMServicesResponse(MAMServicesException exception) {
        this.mamServicesException = exception;
    }

    /**
     * Leaves the exception null; a null payload here makes every typed getter return null.
     */
    public MAMServicesResponse(Object payload) {
        this.payload = payload;
    }

    /**
     * Copies every field except dataObject, which keeps its current value. A null source leaves
     * this response unchanged. The app state is shared by reference.
     */
    public void copyFrom(MAMServicesResponse from) {
        if (from != null) {
            deviceState = from.deviceState;
            appState = from.appState;
            payload = from.payload;
            mamServicesException = from.mamServicesException;
        }
    }

    /**
     * Example: a response built with an EndpointsDoc payload returns null here and returns the
     * EndpointsDoc from getEndpointsDoc.
     */
    public AccountsDoc getAccountsDoc() {
        return (payload instanceof AccountsDoc) ? (AccountsDoc) payload : null;
    }

    public AppState getAppState() {
        return appState;
    }

    public Object getDataObject() {
        return dataObject;
    }

    public MAMServices.DeviceState getDeviceState() {
        return deviceState;
    }

    public DiscoveryDoc getDiscoveryDoc() {
        return (payload instanceof DiscoveryDoc) ? (DiscoveryDoc) payload : null;
    }

    public EndpointsDoc getEndpointsDoc() {
        return (payload instanceof EndpointsDoc) ? (EndpointsDoc) payload : null;
    }

    public EnrollmentConfig getEnrollmentConfig() {
        return (payload instanceof EnrollmentConfig) ? (EnrollmentConfig) payload : null;
    }

    public MAMServicesException getMamServicesException() {
        return mamServicesException;
    }

    public Policies getPoliciesDoc() {
        return (payload instanceof Policies) ? (Policies) payload : null;
    }

    public ResourcesDoc getResourcesDoc() {
        return (payload instanceof ResourcesDoc) ? (ResourcesDoc) payload : null;
    }

    public STATicketDoc getSTATicketDoc() {
        return (payload instanceof STATicketDoc) ? (STATicketDoc) payload : null;
    }

    public ServerInfoDoc getServerInfoDoc() {
        return (payload instanceof ServerInfoDoc) ? (ServerInfoDoc) payload : null;
    }

    public SharefileConnectorDoc getSharefileConnectorDoc() {
        return (payload instanceof SharefileConnectorDoc) ? (SharefileConnectorDoc) payload : null;
    }

    public SharefileTokenDoc getSharefileTokenDoc() {
        return (payload instanceof SharefileTokenDoc) ? (SharefileTokenDoc) payload : null;
    }

    public void setAppState(AppState appState) {
        this.appState = appState;
    }

    public void setDataObject(Object dataObject) {
        this.dataObject = dataObject;
    }

    public void setDeviceState(MAMServices.DeviceState deviceState) {
        this.deviceState = deviceState;
    }

    /**
     * Shows only the payload's simple class name, not its contents, and omits the exception and
     * the data object.
     */
    @Override
    public String toString() {
        return "MAMServicesResponse" +
               " {" +
               "devState=" + (deviceState == null ? "null" : deviceState.name()) +
               ", appState=" + (appState == null ? "null" : appState.getApplicationState().name()) +
               ", object=" + (payload == null ? "null" : payload.getClass().getSimpleName()) +
               '}';
    }

    /**
     * Payload types for ticket results; the two blob classes below hold raw bytes with no parsing
     * here.
     */
    public static class STATicketDoc {
        public String staTicket;
    }

    public static class SharefileConnectorDoc {
        public byte[] blob;
    }

    public static class SharefileTokenDoc {
        public byte[] blob;
    }
}
