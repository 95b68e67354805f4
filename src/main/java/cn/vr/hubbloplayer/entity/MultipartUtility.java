/*
 * Builds a multipart/form-data POST by streaming straight into the connection. The constructor
 * opens the connection and its output stream, and each addFormField or addFilePart writes one
 * boundary-delimited part at once. finish writes the closing boundary, checks the status and
 * returns the body lines. Calls must follow that order, since finish closes the stream. All header
 * text is encoded in the charset given to the constructor.
 */
package cn.vr.hubbloplayer.entity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * A multipart/form-data POST over HttpURLConnection: form fields and files are written as they are
 * added, and finish() returns the server's reply lines.
 */
public class MultipartUtility {
    private static final String LINE_FEED = "\r\n";
    private final String boundary;
    private final String charset;
    private final HttpURLConnection connection;
    private final OutputStream out;

    public MultipartUtility(String requestURL, String charset) throws IOException {
        this.charset = charset;
        // The boundary comes from the current time, as in ===<millis>===. Part data containing
        // that exact text would end the part early.
        boundary = "===" + System.currentTimeMillis() + "===";
        connection = (HttpURLConnection) new URL(requestURL).openConnection();
        connection.setUseCaches(false);
        // setDoOutput makes HttpURLConnection send a request body as a POST.
        connection.setDoOutput(true);
        connection.setDoInput(true);
        // Headers must be set before getOutputStream below, which connects and fixes them.
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        out = connection.getOutputStream();
    }

    public void addFormField(String name, String value) throws IOException {
        write("--" + boundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_FEED
                + "Content-Type: text/plain; charset=" + charset + LINE_FEED + LINE_FEED
                + value + LINE_FEED);
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        String fileName = uploadFile.getName();
        // The type is guessed from the file name alone. An unknown extension gives null, which is
        // sent as application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(fileName);
        write("--" + boundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"" + LINE_FEED
                + "Content-Type: " + (type == null ? "application/octet-stream" : type) + LINE_FEED
                + "Content-Transfer-Encoding: binary" + LINE_FEED + LINE_FEED);
        FileInputStream in = new FileInputStream(uploadFile);
        byte[] buffer = new byte[4096];
        int read;
        // Copies the file in chunks of up to 4096 bytes, writing only as many bytes as each read
        // returned.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        // This line feed ends the file part before the next boundary.
        write(LINE_FEED);
    }

    /** Ends the request and returns the reply lines; a status other than 200 throws. */
    public List<String> finish() throws IOException {
        // The trailing "--" after the boundary marks the last part.
        write("--" + boundary + "--" + LINE_FEED);
        out.close();
        // getResponseCode completes the request and waits for the reply status.
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("Server returned non-OK status: " + status);
        }
        List<String> response = new ArrayList<String>();
        // The reply is decoded in the same charset as the request. readLine drops line endings, so
        // the returned lines carry none.
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset));
        String line;
        while ((line = reader.readLine()) != null) {
            response.add(line);
        }
        reader.close();
        connection.disconnect();
        return response;
    }

    private void write(String text) throws IOException {
        out.write(text.getBytes(charset));
    }
}
