/*
 * Collects the settings a RADIUS server is built from: listen addresses and ports for requests and
 * for accounting, a logging switch, client IP to shared-secret pairs, and ordered lists of
 * attribute loaders, handlers and password providers. The fluent add and set methods return this
 * so calls can be chained, while the void setters swap whole collections by reference. Getters
 * hand out the live fields, so a caller that changes a returned list or map changes this
 * configuration. RadiusServerContext reads most of it once while building, but reads the clients
 * map and password providers through it on every lookup.
 */
package su.cynevex.justradius;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import su.cynevex.justradius.dictionary.loader.AttributeTypeLoader;
import su.cynevex.justradius.service.handler.AccessRequestHandler;
import su.cynevex.justradius.service.handler.RequestHandler;
import su.cynevex.justradius.service.handler.accounting.AccountingRequestHandler;
import su.cynevex.justradius.service.handler.authentication.ClientPasswordProvider;

public class Configuration {

    /**
     * Port for access requests unless setRequestPort overrides it; 1812 is the registered RADIUS
     * authentication port.
     */
    private static int DEFAULT_RADIUS_PORT = 1812;
    /**
     * Port for accounting unless setAccountingPort overrides it; 1813 is the registered RADIUS
     * accounting port.
     */
    private static int DEFAULT_RADIUS_ACCOUNTING_PORT = 1813;

    /**
     * Null until set; passed as is, together with requestPort, to the access transport when the
     * context is built.
     */
    private String requestAddress = null;
    private int requestPort = DEFAULT_RADIUS_PORT;
    /**
     * Null until set; passed as is, together with accountingPort, to the accounting transport when
     * the context is built.
     */
    private String accountingAddress = null;
    private int accountingPort = DEFAULT_RADIUS_ACCOUNTING_PORT;
    /**
     * When true, the context appends a MINA LoggingFilter to the one filter chain shared by both
     * listeners, so it must be set before the context is built.
     */
    private boolean enableNetworkLevelLogging = false;

    /**
     * Maps a client IP string to its shared secret, and lookups match the key string exactly.
     */
    private Map<String, String> clients = new HashMap<String, String>();

    /**
     * Loaders run in list order when the dictionary initialises, so a later loader's type replaces
     * an earlier one with the same name or code.
     */
    private List<AttributeTypeLoader> attributeTypeLoaders = new ArrayList<AttributeTypeLoader>();
    /**
     * Handed to RadiusService as this same list object when the context is built.
     */
    private List<AccessRequestHandler> authenticationHandlers = new ArrayList<AccessRequestHandler>();
    private List<AccessRequestHandler> authorizationHandlers = new ArrayList<AccessRequestHandler>();
    private List<RequestHandler> accountingHandlers = new ArrayList<RequestHandler>();
    private List<ClientPasswordProvider> clientPasswordProviders = new ArrayList<ClientPasswordProvider>();


    public Configuration() {
    }

    public String getRequestAddress() {
        return requestAddress;
    }

    public Configuration setRequestAddress(String requestAddress) {
        this.requestAddress = requestAddress;
        return this;
    }

    public int getRequestPort() {
        return requestPort;
    }

    public Configuration setRequestPort(int requestPort) {
        this.requestPort = requestPort;
        return this;
    }

    public String getAccountingAddress() {
        return accountingAddress;
    }

    public Configuration setAccountingAddress(String accountingAddress) {
        this.accountingAddress = accountingAddress;
        return this;
    }

    public int getAccountingPort() {
        return accountingPort;
    }

    public Configuration setAccountingPort(int accountingPort) {
        this.accountingPort = accountingPort;
        return this;
    }

    public boolean isEnableNetworkLevelLogging() {
        return enableNetworkLevelLogging;
    }

    /**
     * Same effect as enableNetworkLevelLogging, but it does not return this and so cannot be
     * chained.
     */
    public void setNetworkLevelLogging(boolean enableNetworkLevelLogging) {
        this.enableNetworkLevelLogging = enableNetworkLevelLogging;
    }

    public Configuration enableNetworkLevelLogging(boolean enableNetworkLevelLogging) {
        this.enableNetworkLevelLogging = enableNetworkLevelLogging;
        return this;
    }

    public Configuration addAttributeTypeLoader(AttributeTypeLoader loader) {
        attributeTypeLoaders.add(loader);
        return this;
    }

    public List<AttributeTypeLoader> getAttributeTypeLoaders() {
        return attributeTypeLoaders;
    }

    /**
     * Replaces the list by reference, so later addAttributeTypeLoader calls add to the caller's
     * list; a null list would make Dictionary construction throw, because its constructor calls
     * addAll on it.
     */
    public void setAttributeTypeLoaders(List<AttributeTypeLoader> attributeTypeLoaders) {
        this.attributeTypeLoaders = attributeTypeLoaders;
    }

    public Configuration addClientPasswordProvider(ClientPasswordProvider clientPasswordProvider) {
        clientPasswordProviders.add(clientPasswordProvider);
        return this;
    }

    /**
     * Removes the first provider equal to the argument and does nothing if it is absent.
     */
    public Configuration removeClientPasswordProvider(ClientPasswordProvider clientPasswordProvider) {
        clientPasswordProviders.remove(clientPasswordProvider);
        return this;
    }

    public Configuration addAuthenticationHandler(AccessRequestHandler authenticationHandler) {
        authenticationHandlers.add(authenticationHandler);
        return this;
    }

    public List<ClientPasswordProvider> getClientPasswordProviders() {
        return clientPasswordProviders;
    }

    public void setClientPasswordProviders(List<ClientPasswordProvider> clientPasswordProviders) {
        this.clientPasswordProviders = clientPasswordProviders;
    }

    public Configuration addAuthorizationHandler(AccessRequestHandler authorizationHandler) {
        authorizationHandlers.add(authorizationHandler);
        return this;
    }

    /**
     * Accepts only accounting handlers, although the stored list and setAccountingHandlers take
     * any RequestHandler.
     */
    public Configuration addAccountingHandler(AccountingRequestHandler accountingRequestHandler) {
        accountingHandlers.add(accountingRequestHandler);
        return this;
    }

    /**
     * A second call with the same ip overwrites the earlier secret.
     */
    public Configuration addClient(String ip, String sharedSecret) {
        clients.put(ip, sharedSecret);
        return this;
    }

    /**
     * Replaces the map by reference; the context's client lookups read this map from then on.
     */
    public void setClients(Map<String, String> clients) {
        this.clients = clients;
    }

    public Map<String, String> getClients() {
        return clients;
    }

    public List<AccessRequestHandler> getAuthenticationHandlers() {
        return authenticationHandlers;
    }

    public void setAuthenticationHandlers(List<AccessRequestHandler> authenticationHandlers) {
        this.authenticationHandlers = authenticationHandlers;
    }

    public List<AccessRequestHandler> getAuthorizationHandlers() {
        return authorizationHandlers;
    }

    public void setAuthorizationHandlers(List<AccessRequestHandler> authorizationHandlers) {
        this.authorizationHandlers = authorizationHandlers;
    }

    public List<RequestHandler> getAccountingHandlers() {
        return accountingHandlers;
    }

    public void setAccountingHandlers(List<RequestHandler> accountingHandlers) {
        this.accountingHandlers = accountingHandlers;
    }
}
