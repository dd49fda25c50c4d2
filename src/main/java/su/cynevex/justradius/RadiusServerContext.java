/*
 * Wires a RADIUS server together from a Configuration. build() creates, in order, the attribute
 * dictionary, the attribute builder, the service with its handler lists, one protocol handler per
 * listener and a shared MINA filter chain, and last two UDP transports, one for access requests
 * and one for accounting. The components that need the rest receive this context and reach each
 * other through its getters. Each getter returns null until build() has run, and each call to
 * build() creates new components and transports. Client secrets and password providers are read
 * from the configuration on every call, and a class-keyed map holds extra shared objects.
 */
package su.cynevex.justradius;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.filterchain.IoFilterChainBuilder;
import org.apache.mina.core.service.IoHandler;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.filter.logging.LoggingFilter;

import su.cynevex.justradius.dictionary.Dictionary;
import su.cynevex.justradius.packet.attribute.AttributeBuilder;
import su.cynevex.justradius.packet.attribute.value.AttributeValueBuilderFactory;
import su.cynevex.justradius.protocol.RadiusProtocolCodecFactory;
import su.cynevex.justradius.protocol.RadiusRequestProtocolHandler;
import su.cynevex.justradius.service.RadiusService;
import su.cynevex.justradius.service.handler.authentication.ClientPasswordProvider;
import su.cynevex.justradius.transport.RadiusTransport;
import su.cynevex.justradius.transport.impl.RadiusUdpTransportImpl;

public class RadiusServerContext {

    private Configuration configuration;
    private IoFilterChainBuilder ioFilterChainBuilder;
    /**
     * Two separate instances of the same handler class, one for each transport.
     */
    private IoHandler radiusAccessRequestProtocolHandler;
    private IoHandler radiusAccountingRequestProtocolHandler;

    private RadiusTransport accessRequestTransport;
    private RadiusTransport accountingTransport;

    private Dictionary dictionary;
    private AttributeBuilder attributeBuilder;
    private RadiusService radiusService;

    /**
     * Holds one object per Class key; adding another object under the same class replaces the
     * first one.
     */
    private Map<Class, Object> beans = new HashMap<Class, Object>();

    public RadiusServerContext(Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * Returns this, so construction and build can be chained in one expression.
     */
    public RadiusServerContext build() {
        initContext();
        return this;
    }

    /**
     * The order is required: the attribute builder needs the dictionary, and the transports read
     * the filter chain and protocol handlers, which would still be null if the transports were
     * created first.
     */
    private void initContext() {
        initContextDictionary();
        initContextAttributeBuilder();
        initContextRadiusService();
        initContextProtocolHandlers();
        initContextFilterChainBuilder();

        accessRequestTransport = createAccessTransport();
        accountingTransport = createAccountingTransport();
    }

    private void initContextDictionary() {
        // The dictionary copies the loader list, so loaders added to the configuration after this
        // point are ignored.
        dictionary = new Dictionary(configuration.getAttributeTypeLoaders());
        dictionary.init();
    }

    private void initContextAttributeBuilder() {
        attributeBuilder = new AttributeBuilder(dictionary, new AttributeValueBuilderFactory());
    }

    private void initContextRadiusService() {
        // The service gets this context while it is still being built, so at that moment the
        // protocol handlers, filter chain and transports are still null.
        radiusService = new RadiusService(this);

        // Passes the configuration's own lists, not copies.
        radiusService.setAuthenticationHandlers(configuration.getAuthenticationHandlers());
        radiusService.setAuthorizationHandlers(configuration.getAuthorizationHandlers());
        radiusService.setAccountingHandlers(configuration.getAccountingHandlers());
    }

    private void initContextProtocolHandlers() {
        radiusAccessRequestProtocolHandler = new RadiusRequestProtocolHandler(this);
        radiusAccountingRequestProtocolHandler = new RadiusRequestProtocolHandler(this);
    }

    private void initContextFilterChainBuilder() {
        DefaultIoFilterChainBuilder chain = new DefaultIoFilterChainBuilder();

        // The codec comes first, so inbound datagrams are decoded before the executor hands
        // further processing to its worker threads.
        chain.addLast( "codec", new ProtocolCodecFilter(new RadiusProtocolCodecFactory(this)));
        chain.addLast("executor", new ExecutorFilter());
        if (configuration.isEnableNetworkLevelLogging()) {
            LoggingFilter loggingFilter = new LoggingFilter();
            // Logging is last in the chain, so it sees messages that have already been decoded.
            chain.addLast("logging", loggingFilter);
        }

        ioFilterChainBuilder = chain;
    }

    private RadiusTransport createAccessTransport() {
        // A null address from the configuration is passed on unchanged.
        RadiusUdpTransportImpl transport = new RadiusUdpTransportImpl(configuration.getRequestAddress(), configuration.getRequestPort());
        transport.init();

        // Both transports are given this same chain builder instance.
        transport.getIoAcceptor().setFilterChainBuilder(ioFilterChainBuilder);

        transport.getIoAcceptor().setHandler(radiusAccessRequestProtocolHandler);

        return transport;
    }

    private RadiusTransport createAccountingTransport() {
        RadiusUdpTransportImpl transport = new RadiusUdpTransportImpl(configuration.getAccountingAddress(), configuration.getAccountingPort());
        transport.init();

        transport.getIoAcceptor().setFilterChainBuilder(ioFilterChainBuilder);

        transport.getIoAcceptor().setHandler(radiusAccountingRequestProtocolHandler);

        return transport;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public IoFilterChainBuilder getIoFilterChainBuilder() {
        return ioFilterChainBuilder;
    }

    public IoHandler getRadiusAccessRequestProtocolHandler() {
        return radiusAccessRequestProtocolHandler;
    }

    public IoHandler getRadiusAccountingRequestProtocolHandler() {
        return radiusAccountingRequestProtocolHandler;
    }

    public RadiusTransport getAccessRequestTransport() {
        return accessRequestTransport;
    }

    public RadiusTransport getAccountingTransport() {
        return accountingTransport;
    }

    public Dictionary getDictionary() {
        return dictionary;
    }

    public AttributeBuilder getAttributeBuilder() {
        return attributeBuilder;
    }

    public RadiusService getRadiusService() {
        return radiusService;
    }

    /**
     * Checks for an exact string match in the configuration's current client map.
     */
    public boolean containsClient(String ip) {
        return configuration.getClients().containsKey(ip);
    }

    /**
     * Returns null when ip has no entry in the default HashMap.
     */
    public String getClientSharedSecret(String ip) {
        return configuration.getClients().get(ip);
    }

    public List<ClientPasswordProvider> getClientPasswordProviders() {
        return configuration.getClientPasswordProviders();
    }

    /**
     * Uses the raw Class as the key, so a bean is found only by the exact class it was added
     * under.
     */
    public void addBean(Class clazz, Object bean) {
        beans.put(clazz, bean);
    }

    public Object getBean(Class clazz) {
        return beans.get(clazz);
    }

    public void removeBean(Class clazz) {
        beans.remove(clazz);
    }

    public void clearBeans() {
        beans.clear();
    }
}
