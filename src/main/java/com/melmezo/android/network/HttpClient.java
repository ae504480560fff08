/*
 * Sends POST requests with HttpURLConnection and returns the raw result for BaseNetworkTask to
 * unwrap. Both public methods open the connection through open, stream a body whose exact length
 * is known in advance, and collect the code and body through read. Any IOException leaves code 0
 * and no response text. The form method URL-encodes its parameters. The multipart method builds
 * every part header first so it can declare the total length, then streams the files and reports
 * progress on the calling thread.
 */
package com.melmezo.android.network;

import com.melmezo.android.network.coreprogress.listener.ProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * HTTP 请求：表单 POST（值为 null 的参数不发送）和带进度的 multipart 文件上传。
 * 返回 HTTP 状态码与原文，由 BaseNetworkTask 解包。
 */
public class HttpClient {
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;
    private static final String CRLF = "\r\n";

    public static HttpResponse postHttpWithSK(String url, Map<String, String> params, String sk) {
        HttpResponse result = new HttpResponse();
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() == null)
                        continue;
                    // Pairs are joined with '&' and null values are skipped, so {a="1", b=null,
                    // c="x y"} yields a=1&c=x+y, in the map's iteration order.
                    if (body.length() > 0)
                        body.append('&');
                    body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
            byte[] bytes = body.toString().getBytes("UTF-8");
            conn = open(url, READ_TIMEOUT);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Declaring the exact byte count sends a Content-Length header and streams the body
            // instead of buffering it.
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            read(conn, result);
        } catch (IOException e) {
            if (conn != null)
                conn.disconnect();
            // A code of 0 marks a failed request even if read had already stored the server's
            // code.
            result.code = 0;
        }
        return result;
    }

    public static HttpResponse postHttpWithFiles(String url, Map<String, String> params, String sk,
                                                 List<File> files, int timeout, ProgressListener listener) {
        HttpResponse result = new HttpResponse();
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        try {
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() == null)
                        continue;
                    head.write(utf8("--" + boundary + CRLF
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + CRLF + CRLF
                            + entry.getValue() + CRLF));
                }
            }
            // Part headers are built before connecting because the whole body length must be
            // declared before the first byte is written.
            byte[][] fileHeads = new byte[files.size()][];
            long total = 0;
            long length = head.size();
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                // Each file becomes part file0, file1 and so on, with a content type guessed from
                // its name or else application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                fileHeads[i] = utf8("--" + boundary + CRLF
                        + "Content-Disposition: form-data; name=\"file" + i + "\"; filename=\"" + file.getName() + "\"" + CRLF
                        + "Content-Type: " + (type == null ? "application/octet-stream" : type) + CRLF + CRLF);
                // total counts only file bytes, which is what the progress listener sees. length
                // also counts parameters, part headers, the CRLF after each file and the closing
                // boundary, and it must equal exactly what the loop below writes.
                total += file.length();
                length += fileHeads[i].length + file.length() + CRLF.length();
            }
            byte[] tail = utf8("--" + boundary + "--" + CRLF);
            length += tail.length;

            conn = open(url, timeout);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setFixedLengthStreamingMode(length);
            OutputStream out = conn.getOutputStream();
            head.writeTo(out);
            byte[] buffer = new byte[8192];
            long written = 0;
            for (int i = 0; i < files.size(); i++) {
                out.write(fileHeads[i]);
                InputStream in = new FileInputStream(files.get(i));
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        written += n;
                        // Progress is reported on this background thread after every chunk. With
                        // full 8192-byte reads, files of 10000 and 5000 bytes report 8192, 10000
                        // and 15000 of 15000, and only the last has done set.
                        if (listener != null)
                            listener.onProgress(written, total, written == total);
                    }
                } finally {
                    in.close();
                }
                out.write(utf8(CRLF));
            }
            out.write(tail);
            out.close();
            read(conn, result);
        } catch (IOException e) {
            if (conn != null)
                conn.disconnect();
            result.code = 0;
        }
        return result;
    }

    /**
     * Every request is a POST with output enabled and caching off; the connect timeout is fixed at
     * 15 s while the read timeout comes from the caller.
     */
    private static HttpURLConnection open(String url, int readTimeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(readTimeout);
        return conn;
    }

    private static void read(HttpURLConnection conn, HttpResponse result) throws IOException {
        result.code = conn.getResponseCode();
        // Codes of 400 and above are read from the error stream, which can be null and then leaves
        // an empty body.
        InputStream in = result.code < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1)
                body.write(buffer, 0, n);
            in.close();
        }
        conn.disconnect();
        result.response = body.toString("UTF-8");
    }

    private static byte[] utf8(String s) throws UnsupportedEncodingException {
        return s.getBytes("UTF-8");
    }
}
