/*
 * Reads a compiled binary XML file from the class loader's resources and wraps its bytes in a
 * parser by reflectively building the framework's android.content.res.XmlBlock and calling its
 * newParser. loadXml joins the two path parts, readAll drains the stream, and createParser does
 * the reflection.
 */
package org.altavo.android.widget;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParser;

public class BinaryXmlLoader {
    private static final String TAG = BinaryXmlLoader.class.getSimpleName();

    private BinaryXmlLoader() {
    }

    public static XmlPullParser loadXml(String baseDir, String fileName) {
        // No separator is added, so baseDir must end with one; for example "res/" plus "a.xml"
        // gives "res/a.xml".
        String fullName = baseDir + fileName;

        InputStream classLoaderInputStream = BinaryXmlLoader.class.getClassLoader().getResourceAsStream(fullName);
        if (classLoaderInputStream == null) {
            throw new NullPointerException(TAG + " can NOT find " + fullName);
        }

        byte[] fileBytes = null;
        try {
            fileBytes = readAll(classLoaderInputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return createParser(fileBytes);
    }

    private static XmlPullParser createParser(byte[] fileBytes) {
        XmlPullParser parser = null;

        try {
            Class<?> xmlBlockClass = Class.forName("android.content.res.XmlBlock");

            Constructor<?> constructor = xmlBlockClass.getDeclaredConstructor(byte[].class);
            constructor.setAccessible(true);
            Object xmlBlock = constructor.newInstance(new Object[]{fileBytes});

            Method newParserMethod = xmlBlockClass.getDeclaredMethod("newParser");
            newParserMethod.setAccessible(true);
            parser = (XmlPullParser) newParserMethod.invoke(xmlBlock);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return parser;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        byte[] buffer = new byte[4096];

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int c = 0;
        // Copies in 4096-byte chunks until read returns -1; the stream is closed here, so callers
        // must not reuse it.
        while ((c = in.read(buffer)) != -1) {
            baos.write(buffer, 0, c);
        }

        in.close();
        byte[] bytes = baos.toByteArray();
        baos.close();

        return bytes;
    }
}
