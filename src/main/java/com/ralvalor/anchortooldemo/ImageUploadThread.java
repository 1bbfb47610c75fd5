/*
 * Uploads one image file as a multipart/form-data POST on a background thread and reports the
 * outcome through the form's handler. Message 1 carries the raw response text when the server
 * answers 200. Message 0 signals a non-200 status or any exception. UploadResultHandler then
 * parses the text. The anchor's user token is sent in the query string.
 */
package com.ralvalor.anchortooldemo;

import android.os.Message;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

class ImageUploadThread extends Thread {
    /**
     * Holds the last response body, which is also passed as the message object.
     */
    String response = null;
    final File file;
    final RegisterApplyForm form;

    /**
     * A new random boundary for each thread makes it unlikely that the delimiter appears inside
     * the file bytes.
     */
    String boundary = UUID.randomUUID().toString();
    String dashes = "--";
    String lineEnd = "\r\n";
    String contentType = "multipart/form-data";

    ImageUploadThread(final RegisterApplyForm activity, File file) {
        super();
        form = activity;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            String urlString = "https://m.live-platform.example/api/anchor/anchor.upload?sid="
                    + AnchorToolApplication.getAnchorInfo().userToken;
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();

            // Both timeouts are 10 s. A timeout throws, so it ends in message 0.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("connection", "keep-alive");
            connection.setRequestProperty("Content-Type", contentType
                    + ";boundary=" + boundary);

            // With a null file nothing is written and no message is sent, so UploadResultHandler
            // never runs for this upload.
            if (file != null) {
                DataOutputStream dos = new DataOutputStream(
                        connection.getOutputStream());
                // Part header: the boundary line, a Content-Disposition naming field "file" and
                // the file name, a content type, then an empty line that separates the headers
                // from the raw bytes.
                StringBuilder stb = new StringBuilder();
                stb.append(dashes);
                stb.append(boundary);
                stb.append(lineEnd);
                stb.append("Content-Disposition: form-data; name=\"file\"; filename=\""
                        + file.getName() + "\"" + lineEnd);
                stb.append("Content-Type: image/pjpeg; charset=UTF-8" + lineEnd);
                stb.append(lineEnd);
                // getBytes uses the platform default charset, so how a non-ASCII file name is
                // encoded depends on that default.
                dos.write(stb.toString().getBytes());
                InputStream is = new FileInputStream(file);
                byte[] bytes = new byte[1024];
                int len = 0;
                // Copies the file in 1024-byte chunks. Only len bytes are written because the last
                // read may fill less of the buffer.
                while ((len = is.read(bytes)) != -1) {
                    dos.write(bytes, 0, len);
                }
                is.close();
                dos.write(lineEnd.getBytes());
                // After the CRLF that ends the file part, the body closes with the boundary
                // followed by "--".
                byte[] end_data = (dashes + boundary + dashes + lineEnd)
                        .getBytes();
                dos.write(end_data);
                dos.flush();
                // Reading the status sends the request and waits for the server's answer.
                int code = connection.getResponseCode();
                if (code == 200) {
                    Reader input = new InputStreamReader(connection.getInputStream(), "UTF-8");
                    StringBuffer sb = new StringBuffer();
                    int ss;
                    // Reads one character at a time from the UTF-8 reader until the end of the
                    // stream.
                    while ((ss = input.read()) != -1) {
                        sb.append((char) ss);
                    }
                    response = sb.toString();
                    Message msg = Message.obtain();
                    msg.obj = response;
                    msg.what = 1;
                    // The result goes through the form's handler instead of touching the form
                    // directly from this background thread.
                    form.handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    form.handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            Message msg = Message.obtain();
            msg.what = 0;
            form.handler.sendMessage(msg);
            e.printStackTrace();
        }
    }
}
