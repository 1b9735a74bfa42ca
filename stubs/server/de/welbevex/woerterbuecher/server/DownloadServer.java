package de.welbevex.woerterbuecher.server;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.util.resource.ResourceFactory;

/**
 * Stand-in for the download server of the dictionary bases, sound bases and PenReader data: a
 * static file server over stubs/dict (Jetty's ResourceHandler, byte ranges included) on the host
 * and port of the app's setting download_server_url. It runs until stopped (README: "Start the
 * download server"); the tests serve through it too.
 */
public class DownloadServer {

    public static final Path FILES = Path.of("stubs/dict");

    private final Server server;

    /** Serves FILES at the url's host and port; a given wrapper stands in front of the files. */
    public DownloadServer(URL url, Handler.Wrapper wrapper) {
        server = new Server(new InetSocketAddress(url.getHost(), url.getPort()));
        ResourceHandler files = new ResourceHandler();
        files.setBaseResource(ResourceFactory.of(server).newResource(FILES));
        if (wrapper == null) {
            server.setHandler(files);
        } else {
            wrapper.setHandler(files);
            server.setHandler(wrapper);
        }
    }

    public void start() throws Exception {
        server.start();
    }

    public void stop() throws Exception {
        server.stop();
    }

    /** Serves at the app's setting download_server_url until stopped. */
    public static void main(String[] args) throws Exception {
        Matcher setting = Pattern.compile("name=\"download_server_url\"[^>]*>([^<]+)<")
                .matcher(Files.readString(Path.of("src/main/res/values/strings_a.xml")));
        setting.find();
        String url = setting.group(1);
        DownloadServer downloads = new DownloadServer(new URL(url), null);
        downloads.start();
        System.out.println("Serving " + FILES + " at " + url);
        downloads.server.join();
    }
}
