package com.drabevan.jwc.servlet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.drabevan.jwc.PooledConnections;

import jsheetserver.JSServer;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web tests' world: the JSheet server stand-in on the clients' default port 5000 (the
 * servlets name no port) with the example books in its data folder, and an embedded Jetty serving
 * src/main/webapp (and the test pages of src/test/webapp) from the test classpath. Also a small
 * HTTP client that keeps the session cookie.
 */
public class WebTestServer {

    private final JSServer jsheet;
    private final Server jetty;
    private final File data;
    private final String base;

    public WebTestServer() throws Exception {
        File dir = Files.createTempDirectory("jsheet-web").toFile();
        data = new File(dir, "data");
        data.mkdirs();
        // Copying the books into the temporary folder means a test that saves a book changes only
        // the copy.
        for (String book : new String[] {"jsmlexample.jss", "jspexample.jss", "interactive.jss"})
            Files.copy(new File("src/main/webapp/WEB-INF/books", book).toPath(), new File(data, book).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        jsheet = new JSServer("127.0.0.1", 5000, data, new File(dir, "server.ior"));

        jetty = new Server();
        ServerConnector connector = new ServerConnector(jetty);
        connector.setHost("127.0.0.1");
        // Port 0 gives Jetty a free port, which is read from the connector after start to build
        // base.
        connector.setPort(0);
        jetty.addConnector(connector);
        WebAppContext context = new WebAppContext();
        context.setContextPath("/");
        // The app's files are looked up in src/main/webapp first, then in src/test/webapp.
        context.setBaseResource(new ResourceCollection(new Resource[] {
            Resource.newResource(new File("src/main/webapp")), Resource.newResource(new File("src/test/webapp"))}));
        // With parent loader priority, the web app uses the classes already on the test classpath,
        // so a class such as PooledConnections is the same one that stop calls.
        context.setParentLoaderPriority(true);
        context.setTempDirectory(new File(dir, "jetty"));
        // These three steps register the Jasper JSP initializer and the instance manager it needs,
        // and run the container initializers when the context starts.
        context.setAttribute("org.eclipse.jetty.containerInitializers",
            Arrays.asList(new ContainerInitializer(new JettyJasperInitializer(), null)));
        context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
        context.addBean(new ServletContainerInitializersStarter(context), true);
        jetty.setHandler(context);
        jetty.start();
        base = "http://127.0.0.1:" + connector.getLocalPort();
    }

    public void stop() throws Exception {
        jetty.stop();
        // Pooled connections are released while the JSheet server is still running, before it
        // stops.
        PooledConnections.releaseAll();
        jsheet.stop();
    }

    /** The book file of that name in the server's data folder. */
    public String bookFile(String name) throws IOException {
        return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
    }

    /** An HTTP client with its own cookies (so its own HTTP session). */
    public Client client() {
        return new Client();
    }

    public class Client {
        /**
         * A null store gives the manager its own in-memory store, and ACCEPT_ALL keeps every
         * cookie.
         */
        private final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

        public Response get(String path) throws IOException {
            return send("GET", path, null, null);
        }

        public Response post(String path, String contentType, byte[] body) throws IOException {
            return send("POST", path, contentType, body);
        }

        public Response send(String method, String path, String contentType, byte[] body) throws IOException {
            URL url = new URL(base + path);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            // Redirects are not followed, so tests can check the 302 and its Location.
            c.setInstanceFollowRedirects(false);
            c.setRequestMethod(method);
            // The request asks for English, to match the English text the tests look for.
            c.setRequestProperty("Accept-Language", "en-US");
            StringBuilder cookie = new StringBuilder();
            // The Cookie header is built by hand, as name=value pairs joined by "; ", because this
            // manager is never installed as the default handler and HttpURLConnection would not
            // use it.
            for (HttpCookie h : cookies.getCookieStore().get(URI.create(base)))
                cookie.append(cookie.length() == 0 ? "" : "; ").append(h.getName()).append('=').append(h.getValue());
            if (cookie.length() > 0) c.setRequestProperty("Cookie", cookie.toString());
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            Response r = new Response();
            r.status = c.getResponseCode();
            r.contentType = c.getContentType();
            r.location = c.getHeaderField("Location");
            // The status line comes back with a null key, which equalsIgnoreCase simply rejects;
            // each Set-Cookie value is parsed and stored under base.
            for (Map.Entry<String, List<String>> e : c.getHeaderFields().entrySet())
                if ("Set-Cookie".equalsIgnoreCase(e.getKey()))
                    for (String v : e.getValue())
                        for (HttpCookie h : HttpCookie.parse(v)) cookies.getCookieStore().add(URI.create(base), h);
            // For status 400 and above, getInputStream throws, so the error stream is read
            // instead; it can be null, which leaves the body empty.
            InputStream in = r.status >= 400 ? c.getErrorStream() : c.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
                in.close();
            }
            r.body = bytes.toByteArray();
            return r;
        }
    }

    public static class Response {
        public int status;
        public String contentType;
        public String location;
        public byte[] body;

        /**
         * The body is always decoded as UTF-8, whatever the content type says.
         */
        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }
}
