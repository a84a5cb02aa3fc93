/*
 * Reads classpath resources resolved relative to the runtime class, so subclasses see their own
 * package, returning lines, one joined string or raw bytes. Any failure becomes a RuntimeException
 * naming the resource.
 */
package app.support;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.io.ByteStreams;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class ResourceReader {

    protected String readText(String resource) {
        // Lines are joined with "\n", so a trailing line break is dropped and "\r\n" endings come
        // back as "\n".
        return Joiner.on("\n").join(readLines(resource));
    }

    protected List readLines(String resource) {
        try {
            List lines = Lists.newArrayList();
            // A missing resource gives null here, and the reader constructor then throws, which
            // the catch below wraps; text is decoded with the platform default charset.
            InputStream inputStream = this.getClass().getResourceAsStream(resource);
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = br.readLine()) != null) {
                lines.add(line);
            }
            inputStream.close();
            return lines;
        } catch (Exception e) {
            throw new RuntimeException("read " + resource + " failed. ", e);
        }
    }

    protected byte[] readBytes(String resource) {
        try (InputStream inputStream = this.getClass().getResourceAsStream(resource)) {
            return ByteStreams.toByteArray(inputStream);
        } catch (Exception e) {
            throw new RuntimeException("read " + resource + " failed. ", e);
        }
    }
}
