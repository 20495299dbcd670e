// Stands in for com.google.api.client.http.javanet.NetHttpTransport. The stand-ins compile into
// target/classes, which comes before the jars on the class path, so this class takes the place of
// the google-http-client jar's own (final) NetHttpTransport. There is no network and no Drive
// server: this transport answers the Drive v3 requests the real Drive client sends
// (files.list, files.create / files.update with a resumable media upload, files.get with
// alt=media, files.delete) from the folder "drive" in the application's files directory. Each
// account's Drive is its own folder drive/<account>, the account being the one the credential
// names in the Authorization header ("Bearer <account>"); a request without one is refused (401).
// Each Drive file is kept there as <id> (its content) and <id>.json (its Drive metadata).
package com.google.api.client.http.javanet;

import android.content.Context;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.LowLevelHttpRequest;
import com.google.api.client.http.LowLevelHttpResponse;
import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

public class NetHttpTransport extends HttpTransport {

    private final JsonFactory json = GsonFactory.getDefaultInstance();
    /** Open resumable upload sessions by upload_id. */
    private final Map<String, Upload> uploads = new HashMap<>();

    @Override
    public boolean supportsMethod(String method) {
        // Every method is accepted here, while the library's transport accepts only a fixed set of
        // standard methods that leaves out PATCH.
        return true;
    }

    @Override
    protected LowLevelHttpRequest buildRequest(String method, String url) {
        return new Request(method, url);
    }

    /** The account's Drive folder: files/drive/<account> in the application's files directory. */
    java.io.File folder(String account) {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return new java.io.File(new java.io.File(app.getFilesDir(), "drive"), account);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers one request as the Drive v3 server would. */
    synchronized Response serve(String method, String url, Map<String, String> headers, byte[] body) throws IOException {
        GenericUrl u = new GenericUrl(url);
        if (headers.containsKey("x-http-method-override")) method = headers.get("x-http-method-override");
        String path = u.getRawPath();
        int at = path.indexOf("/drive/v3/files");
        if (at < 0) return error(404, "Not found: " + path);
        String id = path.substring(at + "/drive/v3/files".length()).replaceFirst("^/", "");
        String authorization = headers.get("authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) return error(401, "Login Required.");
        java.io.File dir = folder(authorization.substring("Bearer ".length()));
        dir.mkdirs();

        Object uploadId = u.getFirst("upload_id");
        if (uploadId != null) {
            Upload upload = uploads.get(uploadId.toString());
            if (upload == null) return error(404, "No upload session " + uploadId);
            upload.bytes.write(body);
            // Content-Range is "bytes a-b/total" or "bytes */total"; "*" as total means more follows.
            String range = headers.get("content-range");
            String total = range == null ? "*" : range.substring(range.indexOf('/') + 1);
            if (total.equals("*") || upload.bytes.size() < Long.parseLong(total)) {
                Response partial = new Response(308, null, new byte[0]);
                if (upload.bytes.size() > 0) partial.headers.put("Range", "bytes=0-" + (upload.bytes.size() - 1));
                return partial;
            }
            uploads.remove(uploadId.toString());
            return save(dir, upload.fileId, upload.metadata, upload.type, upload.bytes.toByteArray());
        }
        if (path.startsWith("/upload/")) {
            // Only resumable uploads are served, whereas Drive also takes media and multipart
            // uploads.
            if (!"resumable".equals(u.getFirst("uploadType"))) return error(400, "Only resumable uploads are served here");
            if (!id.isEmpty() && !new java.io.File(dir, id + ".json").exists()) return error(404, "File not found: " + id + ".");
            String sessionId = UUID.randomUUID().toString().replace("-", "");
            uploads.put(sessionId, new Upload(id.isEmpty() ? null : id, body, headers.get("x-upload-content-type")));
            Response started = new Response(200, null, new byte[0]);
            started.headers.put("Location", url + (url.contains("?") ? "&" : "?") + "upload_id=" + sessionId);
            return started;
        }
        if (method.equals("GET") && id.isEmpty()) return list(dir, u);
        java.io.File meta = new java.io.File(dir, id + ".json");
        if (id.isEmpty() || !meta.exists()) return error(404, "File not found: " + id + ".");
        if (method.equals("GET")) {
            if ("media".equals(u.getFirst("alt"))) return new Response(200, "application/octet-stream",
                    Files.readAllBytes(new java.io.File(dir, id).toPath()));
            // The whole stored metadata is returned and the fields parameter is ignored, whereas
            // Drive returns only the fields asked for, or a few defaults.
            return new Response(200, "application/json; charset=UTF-8", Files.readAllBytes(meta.toPath()));
        }
        if (method.equals("DELETE")) {
            new java.io.File(dir, id).delete();
            meta.delete();
            return new Response(204, null, new byte[0]);
        }
        // A metadata-only update (a PATCH without an upload) ends here with 400, though Drive
        // serves it.
        return error(400, "Not served here: " + method + " " + path);
    }

    /** files.list: the files of the asked spaces (default "drive") in creation order, one page. */
    private Response list(java.io.File dir, GenericUrl u) throws IOException {
        // Only spaces, pageToken and pageSize are read; Drive also filters by q and sorts by
        // orderBy, and both are ignored here.
        String spaces = u.getFirst("spaces") == null ? "drive" : u.getFirst("spaces").toString();
        List<File> all = new ArrayList<>();
        java.io.File[] metas = dir.listFiles((d, name) -> name.endsWith(".json"));
        for (java.io.File m : metas == null ? new java.io.File[0] : metas) {
            File f = json.fromString(new String(Files.readAllBytes(m.toPath()), StandardCharsets.UTF_8), File.class);
            boolean appData = f.getParents() != null && f.getParents().contains("appDataFolder");
            if (spaces.contains(appData ? "appDataFolder" : "drive")) all.add(f);
        }
        Collections.sort(all, (a, b) -> Long.compare(a.getCreatedTime().getValue(), b.getCreatedTime().getValue()));
        int from = u.getFirst("pageToken") == null ? 0 : Integer.parseInt(u.getFirst("pageToken").toString());
        int size = u.getFirst("pageSize") == null ? 100 : Integer.parseInt(u.getFirst("pageSize").toString());
        int to = Math.min(all.size(), from + size);
        FileList result = new FileList().setKind("drive#fileList").setFiles(new ArrayList<>(all.subList(Math.min(from, to), to)));
        if (to < all.size()) result.setNextPageToken(String.valueOf(to));
        return new Response(200, "application/json; charset=UTF-8", json.toString(result).getBytes(StandardCharsets.UTF_8));
    }

    /** Ends an upload: creates the file (fileId null) or updates its content and given metadata. */
    private Response save(java.io.File dir, String fileId, byte[] metadata, String type, byte[] content) throws IOException {
        File given = metadata.length == 0 ? new File()
                : json.fromString(new String(metadata, StandardCharsets.UTF_8), File.class);
        DateTime now = new DateTime(System.currentTimeMillis());
        File file;
        if (fileId == null) {
            file = given.setId(UUID.randomUUID().toString().replace("-", "")).setCreatedTime(now);
        } else {
            file = json.fromString(new String(Files.readAllBytes(new java.io.File(dir, fileId + ".json").toPath()),
                    StandardCharsets.UTF_8), File.class);
            // parents change only through addParents/removeParents on update
            for (Map.Entry<String, Object> field : given.entrySet())
                if (!field.getKey().equals("parents")) file.set(field.getKey(), field.getValue());
        }
        if (file.getMimeType() == null) file.setMimeType(type == null ? "application/octet-stream" : type);
        file.setKind("drive#file").setModifiedTime(now).setSize((long) content.length);
        Files.write(new java.io.File(dir, file.getId()).toPath(), content);
        byte[] out = json.toString(file).getBytes(StandardCharsets.UTF_8);
        Files.write(new java.io.File(dir, file.getId() + ".json").toPath(), out);
        return new Response(200, "application/json; charset=UTF-8", out);
    }

    private Response error(int code, String message) throws IOException {
        GenericJson error = new GenericJson().set("code", code).set("message", message);
        return new Response(code, "application/json; charset=UTF-8",
                json.toString(new GenericJson().set("error", error)).getBytes(StandardCharsets.UTF_8));
    }

    private static final class Upload {
        final String fileId;
        final byte[] metadata;
        final String type;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Upload(String fileId, byte[] metadata, String type) {
            this.fileId = fileId;
            this.metadata = metadata;
            this.type = type;
        }
    }

    private final class Request extends LowLevelHttpRequest {
        final String method, url;
        final Map<String, String> headers = new HashMap<>();

        Request(String method, String url) {
            this.method = method;
            this.url = url;
        }

        @Override
        public void addHeader(String name, String value) {
            headers.put(name.toLowerCase(), value);
        }

        @Override
        public LowLevelHttpResponse execute() throws IOException {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (getStreamingContent() != null) getStreamingContent().writeTo(body);
            byte[] bytes = body.toByteArray();
            // The library's transport would send the gzip body as it is; it is unpacked here
            // because serve reads plain bytes.
            if ("gzip".equals(getContentEncoding()))
                try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
                    bytes = in.readAllBytes();
                }
            return serve(method, url, headers, bytes);
        }
    }

    static final class Response extends LowLevelHttpResponse {
        final int status;
        final String type;
        final byte[] content;
        final Map<String, String> headers = new HashMap<>();

        Response(int status, String type, byte[] content) {
            this.status = status;
            this.type = type;
            this.content = content;
        }

        @Override public InputStream getContent() { return new ByteArrayInputStream(content); }
        @Override public String getContentEncoding() { return null; }
        @Override public long getContentLength() { return content.length; }
        @Override public String getContentType() { return type; }
        @Override public String getStatusLine() { return "HTTP/1.1 " + status; }
        @Override public int getStatusCode() { return status; }
        /**
         * There is no reason phrase here, where the library's transport gives the server's.
         */
        @Override public String getReasonPhrase() { return null; }
        @Override public int getHeaderCount() { return headers.size(); }
        @Override public String getHeaderName(int index) { return new ArrayList<>(headers.keySet()).get(index); }
        @Override public String getHeaderValue(int index) { return new ArrayList<>(headers.values()).get(index); }
    }
}
