// Stand-in for the video cache library that comes with the OPPO ad SDK: a loopback proxy that saves what it serves.
package com.oppo.videocache;

import android.content.Context;
import android.net.Uri;

import com.oppo.videocache.file.FileNameGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * getProxyUrl gives the cached file's uri when the url's file is in the cache directory, otherwise a
 * loopback address. A request there is answered by fetching the original, streaming it to the client
 * while saving it, and keeping the directory within the size and file-count limits.
 */
public final class HttpProxyCacheServer {
    private static final String TEMP_SUFFIX = ".download";

    private final File cacheDir;
    private final FileNameGenerator generator;
    private final long maxSize;
    private final int maxCount;
    private ServerSocket serverSocket;

    private HttpProxyCacheServer(Builder builder) {
        this.cacheDir = builder.cacheDir;
        this.generator = builder.generator;
        this.maxSize = builder.maxSize;
        this.maxCount = builder.maxCount;
    }

    /**
     * The cached file's uri, or the loopback address serving the url; the url itself when the server
     * cannot start.
     */
    public String getProxyUrl(String url) {
        File cached = new File(cacheDir, generator.generate(url));
        if (cached.isFile()) {
            cached.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(cached).toString();
        }
        try {
            // This stub opens the socket lazily, on the first uncached request, and returns the
            // loopback address without checking that the server answers. The library starts its
            // server when it is built and pings it, and gives the original url when the ping
            // fails.
            int port = ensureStarted();
            return "http://127.0.0.1:" + port + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            return url;
        }
    }

    private synchronized int ensureStarted() throws IOException {
        if (serverSocket == null) {
            final ServerSocket socket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            serverSocket = socket;
            startDaemon("video-cache-server", new Runnable() {
                @Override
                public void run() {
                    while (!socket.isClosed()) {
                        try {
                            final Socket client = socket.accept();
                            startDaemon("video-cache-client", new Runnable() {
                                @Override
                                public void run() {
                                    serve(client);
                                }
                            });
                        } catch (IOException e) {
                            // Accept failed; try the next one unless the socket is gone.
                        }
                    }
                }
            });
        }
        return serverSocket.getLocalPort();
    }

    private static void startDaemon(String name, Runnable work) {
        Thread thread = new Thread(work, name);
        thread.setDaemon(true);
        thread.start();
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            String line;
            do {
                line = reader.readLine();
            } while (line != null && !line.isEmpty());
            OutputStream out = socket.getOutputStream();
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            // This stub skips the request headers, Range included, so every answer is the whole
            // file with status 200. The library answers a Range request with 206 Partial Content.
            if (parts.length < 2 || !"GET".equals(parts[0]) || parts[1].length() < 2) {
                writeHead(out, "400 Bad Request", null, 0);
                return;
            }
            String url = URLDecoder.decode(parts[1].substring(1), "UTF-8");
            File target = new File(cacheDir, generator.generate(url));
            if (target.isFile()) {
                writeHead(out, "200 OK", "application/octet-stream", target.length());
                try (InputStream in = new FileInputStream(target)) {
                    copy(in, out, null);
                }
            } else {
                fetch(url, target, out);
            }
            out.flush();
        } catch (IOException e) {
            // Client gone or unreadable request: nothing more to do.
        }
    }

    /** Streams the original to the client and into a temp file, renamed to the target once complete. */
    private void fetch(String url, File target, OutputStream client) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                writeHead(client, "502 Bad Gateway", null, 0);
                return;
            }
            long length = connection.getContentLengthLong();
            String type = connection.getContentType();
            writeHead(client, "200 OK", type == null ? "application/octet-stream" : type, length);
            cacheDir.mkdirs();
            File temp = File.createTempFile(target.getName(), TEMP_SUFFIX, cacheDir);
            long written;
            try (InputStream in = connection.getInputStream(); OutputStream file = new FileOutputStream(temp)) {
                written = copy(in, file, client);
            } catch (IOException e) {
                temp.delete();
                throw e;
            }
            if ((length < 0 || written == length) && (target.isFile() || temp.renameTo(target))) {
                target.setLastModified(System.currentTimeMillis());
                trim();
            }
            temp.delete();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Copies in to out, and to the client as well while it takes it (a client that leaves does not stop
     * the copy). Returns the bytes copied.
     */
    private static long copy(InputStream in, OutputStream out, OutputStream client) throws IOException {
        byte[] buffer = new byte[16 * 1024];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
            if (client != null) {
                try {
                    client.write(buffer, 0, n);
                } catch (IOException e) {
                    client = null;
                }
            }
        }
        return total;
    }

    /** Writes a response head; a negative length leaves Content-Length out. */
    private static void writeHead(OutputStream out, String status, String type, long length) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n");
        if (type != null) {
            head.append("Content-Type: ").append(type).append("\r\n");
        }
        if (length >= 0) {
            head.append("Content-Length: ").append(length).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    /** Deletes the least recently modified cache files until the directory is within both limits. */
    private synchronized void trim() {
        File[] listed = cacheDir.listFiles();
        if (listed == null) {
            return;
        }
        final Map<File, Long> modified = new HashMap<>();
        long total = 0;
        for (File file : listed) {
            if (file.isFile() && !file.getName().endsWith(TEMP_SUFFIX)) {
                modified.put(file, file.lastModified());
                total += file.length();
            }
        }
        File[] sorted = modified.keySet().toArray(new File[0]);
        Arrays.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(modified.get(a), modified.get(b));
            }
        });
        int count = sorted.length;
        for (File file : sorted) {
            // This stub enforces both limits together. In the library, only the last of
            // maxCacheSize and maxCacheFilesCount called on the builder sets the limit.
            if (total <= maxSize && count <= maxCount) {
                break;
            }
            long size = file.length();
            if (file.delete()) {
                total -= size;
                count--;
            }
        }
    }

    public static final class Builder {
        private File cacheDir;
        private FileNameGenerator generator = new FileNameGenerator() {
            @Override
            public String generate(String url) {
                // This stub names files by the hex of String.hashCode. The library's default
                // generator uses the MD5 of the url.
                return Integer.toHexString(url.hashCode());
            }
        };
        private long maxSize = 512L * 1024 * 1024;
        private int maxCount = Integer.MAX_VALUE;

        public Builder(Context context) {
            this.cacheDir = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File directory) {
            // This stub accepts a null directory. The library's builder throws for one.
            this.cacheDir = directory;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator generator) {
            this.generator = generator;
            return this;
        }

        public Builder maxCacheSize(long bytes) {
            this.maxSize = bytes;
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            this.maxCount = count;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
