/*
 * Makes connections to one given host and port skip any proxy, while every other URI gets the
 * choice of the previous default selector. install wraps the current JVM-wide default and
 * registers the wrapper as the new default. Failure reports go to the wrapped selector unchanged.
 */
package unnamed;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

class HostProxySelector extends ProxySelector {

  private static final List<Proxy> NO_PROXY_LIST =
      Arrays.asList(Proxy.NO_PROXY);

  private final ProxySelector delegate;
  private final String host;
  private final int port;

  HostProxySelector(ProxySelector delegate, String host, int port) {
    // If no default selector was set, install passes null here and this check throws.
    this.delegate = Preconditions.requireNonNullValue(delegate);
    this.host = Preconditions.requireNonNullValue(host);
    this.port = port;
  }

  static void install(String host, int port) {
    ProxySelector defaultSelector = ProxySelector.getDefault();
    ProxySelector.setDefault(new HostProxySelector(defaultSelector, host, port));
  }

  @Override
  public List<Proxy> select(URI uri) {
    final boolean localHost = host.equals(uri.getHost()) && port == uri.getPort();
    return localHost ? NO_PROXY_LIST : delegate.select(uri);
  }

  @Override
  public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
    delegate.connectFailed(uri, sa, ioe);
  }
}
