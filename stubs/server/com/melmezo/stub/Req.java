// Server stand-in for the app's backend (which can't be had): one request's fields, files and caller.
package com.melmezo.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Req {
    public static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    public static class Part {
        String name, filename, type;
        byte[] data;
    }

    final Store s;
    final Content c;
    final Map<String, String> params = new HashMap<>();
    final List<Part> files = new ArrayList<>();

    Req(Store s, HttpExchange x) throws IOException {
        this.s = s;
        this.c = s.c;
        form(x.getRequestURI().toString().replaceAll("^[^?]*\\??", ""));
        byte[] body = x.getRequestBody().readAllBytes();
        String type = x.getRequestHeaders().getFirst("Content-Type");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.toLowerCase().startsWith("multipart/") && b.find()) multipart(body, b.group(1));
        else if (type == null || type.toLowerCase().contains("urlencoded")) form(new String(body, StandardCharsets.UTF_8));
    }

    void form(String s) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
    }

    static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    void put(String k, String v) {
        if (!v.isEmpty() && !v.equals("null")) params.put(k, v);
    }

    void multipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || head < 0 || head > next) break;
            String h = new String(body, start, head - start, StandardCharsets.UTF_8);
            Part p = new Part();
            p.name = attr(h, "(?:^|[;\\s])name=\"([^\"]*)\"");
            p.filename = attr(h, "filename=\"([^\"]*)\"");
            p.type = attr(h, "(?i)content-type:\\s*([^\\r\\n;]+)");
            p.data = Arrays.copyOfRange(body, head + 4, next - 2);
            if (p.filename != null) files.add(p);
            else if (p.name != null) put(p.name, new String(p.data, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    static String attr(String h, String re) {
        Matcher m = Pattern.compile(re).matcher(h);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    String p(String name) {
        return params.get(name);
    }

    String need(String name, String msg) {
        String v = p(name);
        if (v == null) throw fail(msg);
        return v;
    }

    int i(String name, int def) {
        String v = p(name);
        return v == null ? def : Integer.parseInt(v.trim());
    }

    static Fail fail(String msg) {
        return new Fail(0, msg);
    }

    Store.User viewer() {
        String t = p("access_token");
        Store.User u = t == null ? null : s.users.get(s.tokens.get(t));
        if (u != null && !t.equals(u.token)) throw new Fail(2, "您的账号已在其他设备登录，请重新登录");
        return u;
    }

    Store.User user() {
        Store.User u = viewer();
        if (u == null) throw new Fail(3, "请先登录");
        return u;
    }
}
